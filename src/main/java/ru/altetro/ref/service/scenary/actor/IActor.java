/*
 * Contract for an actor in a chain linked by ids: it holds control elements, reports its own,
 * previous and next id, and can be ordered against other actors.
 */
package ru.altetro.ref.service.scenary.actor;

import java.io.Serializable;
import java.util.Collection;

import ru.altetro.ref.service.scenary.element.IControlElement;

public interface IActor extends Serializable, Comparable<IActor>
{
   void add( IControlElement element );

   Collection<Object> getElements( );

   Long getId( );

   Long getNext( );

   Long getPrev( );

   boolean hasNext( );

   boolean hasPrev( );

   void remove( IControlElement element );
}
