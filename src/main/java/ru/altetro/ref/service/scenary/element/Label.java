/*
 * Element of type LABEL that adds nothing to the shared element state.
 */
package ru.altetro.ref.service.scenary.element;

import java.io.Serializable;

public class Label extends AbstractControlElement implements Serializable
{
   public Label( final String name )
   {
      super( name, ControlElementType.LABEL );
   }

   private static final long serialVersionUID = -8018556897675558834L;
}
