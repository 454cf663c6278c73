/*
 * Checkbox element whose checked and radio flags default to false and are never stored as null,
 * since the setters map null to false.
 */
package ru.altetro.ref.service.scenary.element;

import java.io.Serializable;

public class CheckBox extends AbstractControlElement implements Serializable
{
   private Boolean checked = Boolean.FALSE;
   private Boolean radio = Boolean.FALSE;

   public CheckBox( final String name )
   {
      super( name, ControlElementType.CHECKBOX );
   }

   @Override
   public boolean equals( final Object o )
   {
      // After the base checks pass, the content is compared again as String, so both contents must
      // be strings. The checked and radio flags play no part in equality.
      boolean result = super.equals( o );

      if (result)
      {
         final CheckBox checkBox = (CheckBox) o;

         result = ((String) getContent( )).equals( (String) checkBox.getContent( ) );
      }

      return result;
   }

   public Boolean getChecked( )
   {
      return checked;
   }

   public Boolean getRadio( )
   {
      return radio;
   }

   public CheckBox setChecked( final Boolean checked )
   {
      this.checked = checked == null ? Boolean.FALSE : checked;
      return this;
   }

   public CheckBox setRadio( final Boolean radio )
   {
      this.radio = radio == null ? Boolean.FALSE : radio;
      return this;
   }

   private static final long serialVersionUID = -4612733084277542506L;
}
