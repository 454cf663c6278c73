/*
 * Element of type INVISIBLE that adds nothing to the shared element state.
 */
package ru.altetro.ref.service.scenary.element;

import java.io.Serializable;

public class Invisible extends AbstractControlElement implements Serializable
{
   public Invisible( final String name )
   {
      super( name, ControlElementType.INVISIBLE );
   }

   private static final long serialVersionUID = -935807764839618451L;
}
