/*
 * Kinds of user action the app reports to the server.
 */
package ru.altetro.ref.service.scenary.action;

public enum App2ServerAction
   {
   INIT,
   PREVIOUS,
   NEXT,
   CANCEL,
   BTN_ACTION,
   SAVE,
   USER_INACTIVE_TIMEOUT
   }
