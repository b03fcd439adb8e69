/* app.booking5.AppTypefaces under the obfuscated package some callers name it by. */
package Y2

typealias AppTypefaces = app.booking5.AppTypefaces
