/*
 * Combo-box element that adds one key value string to the shared element state; its setter returns
 * the combo for chaining.
 */
package ru.altetro.ref.service.scenary.element;

import java.io.Serializable;

public class Combo extends AbstractControlElement implements Serializable
{
   private String keyValue;

   public Combo( final String name )
   {
      super( name, ControlElementType.COMBO );
   }

   public String getKeyValue( )
   {
      return keyValue;
   }

   public Combo setKeyValue( final String keyValue )
   {
      this.keyValue = keyValue;
      return this;
   }

   private static final long serialVersionUID = -7256909503830448963L;
}
