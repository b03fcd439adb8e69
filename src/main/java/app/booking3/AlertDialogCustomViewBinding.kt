/*
 * The ticket-kind chooser's view binding (root layout, complaint and improvement buttons) is
 * MessagingHelper's kind 6, built by MessagingHelper.bindTwoButtons; AppHelpers names it so.
 */
package app.booking3

typealias AlertDialogCustomViewBinding = MessagingHelper
