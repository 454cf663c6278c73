/*
 * Read-only view of an element: its content, name and kind.
 */
package ru.altetro.ref.service.scenary.element;

public interface IControlElement
{
   Object getContent( );

   String getName( );

   ControlElementType getType( );
}
