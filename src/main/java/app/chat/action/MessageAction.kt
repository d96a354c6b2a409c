/*
 * Enumerates eleven message actions as plain constants with no data or behavior.
 */
package app.chat.action

enum class MessageAction {
    REPLY, FORWARD, RESEND, FAVORITE, DETAILS, COPY, MULTI_SELECT, EDIT, DELETE, SHARE, REACTIONS
}
