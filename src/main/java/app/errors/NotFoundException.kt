/* The API's refusal (ErrorCode.NOT_FOUND among its codes) under the name the booking interactor catches it by. */
package app.errors

typealias NotFoundException = ApiException
