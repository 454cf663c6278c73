/*
 * Kinds of control element; each concrete element sets its own in its constructor.
 */
package ru.altetro.ref.service.scenary.element;

public enum ControlElementType
   {
   LABEL,
   INPUT,
   BUTTON,
   COMBO,
   CHECKBOX,
   RADIOBUTTON,
   INVISIBLE
   }
