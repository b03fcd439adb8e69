/*
 * The support-chat server calls go by two names: SupportChatGateway is app.api's
 * SupportChatRepository (executeRequest, getMessages, sendMessage, ...), named so where a class of
 * that simple name already exists (app.booking.SupportChatRepository).
 */
package app.api

typealias SupportChatGateway = SupportChatRepository
