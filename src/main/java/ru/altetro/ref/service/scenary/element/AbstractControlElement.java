/*
 * Shared state for UI control elements: a name and type fixed at construction, plus mutable
 * content, a parameter list and a message. Equality needs the same name and type and matching
 * non-null content. hashCode combines only name and content.
 */
package ru.altetro.ref.service.scenary.element;

import org.apache.commons.lang3.builder.HashCodeBuilder;

import java.io.Serializable;
import java.util.Objects;

public abstract class AbstractControlElement implements IControlElement, Serializable
{
   private String                  name;
   private ControlElementType      type;
   private Object                  content;
   private ListObjects             listParams;
   private String                  msg;

   /**
    * Name and type have private setters, so they are fixed once this constructor runs.
    */
   protected AbstractControlElement( final String name, final ControlElementType type )
   {
      setName( name );
      setType( type );
   }

   private void setName( final String name )
   {
      this.name = name;
   }

   private void setType( final ControlElementType type )
   {
      this.type = type;
   }

   @Override
   public boolean equals( final Object o )
   {
      boolean result = false;

      if (o != null)
      {
         if (o == this)
         {
            result = true;
         }
         else if (o instanceof IControlElement)
         {
            final AbstractControlElement element = (AbstractControlElement) o;

            // Each assignment in the nested ifs carries the result forward. A name or type
            // mismatch stops with false, and if either element's content is null the result is
            // false, even when both are null.
            if (result = element.getName( ).equals( getName( ) ))
            {
               if (result = element.getType( ).equals( getType( ) ))
               {
                  if (result = element.getContent( ) != null && getContent( ) != null)
                  {
                     result = Objects.equals( content, element.getContent( ) );
                  }
               }
            }
         }
      }
      return result;
   }

   @Override
   public Object getContent( )
   {
      return content;
   }

   public ListObjects getListParams( )
   {
         return listParams;
   }

   public String getMsg( )
   {
      return msg;
   }

   @Override
   public String getName( )
   {
      return name;
   }

   @Override
   public ControlElementType getType( )
   {
      return type;
   }

   @Override
   public int hashCode( )
   {
      // Type is left out, yet equal elements still hash alike, since equals also requires name and
      // content to match.
      return new HashCodeBuilder( 13, 45 ).append( name ).append( content ).toHashCode( );
   }

   public IControlElement setContent( final Object content )
   {
      this.content = content;
      return this;
   }

   public void setListParams( final ListObjects listParams )
   {
         this.listParams = listParams;
   }

   public void setMsg( final String msg )
   {
            this.msg = msg;
   }
}
