package ru.altetro.ref.service.scenary.element;

import java.io.Serializable;

import ru.altetro.ref.service.scenary.action.Action;

/**
 * A button whose action (server action and url) is sent back when it is pressed.
 */
public class Button extends AbstractControlElement implements Serializable
{
   private Action action = new Action( );

   public Button( final String name )
   {
      super( name, ControlElementType.BUTTON );
   }

   public Action getAction( )
   {
      return action;
   }

   public Button setAction( final Action action )
   {
      this.action = action;
      return this;
   }

   private static final long serialVersionUID = 3305518447520310934L;
}
