/*
 * Base for actors that carry an id plus optional ids of the previous and next actor, forming a
 * chain linked by id. Ordering uses the id alone, while equality also needs both links present and
 * matching. Subclasses supply the element storage.
 */
package ru.altetro.ref.service.scenary.actor;

import org.apache.commons.lang3.builder.HashCodeBuilder;

public abstract class AbstractActor implements IActor
{
	private Long               id;
	private Long               prev;
	private Long               next;

	/**
	 * Private, so only the three-argument constructor reaches it; it sets the id before the links
	 * are applied.
	 */
	private AbstractActor( final Long uid )
	{
	   setId( uid );
	}

	protected AbstractActor( final Long uid, final Long prev, final Long next )
	{
	   this( uid );
	   setPrev( prev );
	   setNext( next );
	}

	@Override
	public int compareTo( final IActor actor )
	{
	   // Both ids are unboxed, so neither actor may have a null id.
	   return Long.compare( getId( ), actor.getId( ) );
	}

	@Override
	public boolean equals( final Object o )
	{
	   boolean equals = false;

	   if (o != null)
	   {
	      if (o == this)
	         equals = true;
	      else if (o instanceof AbstractActor)
	      {
	         // An actor at either end of the chain, with a null prev or next, equals nothing but
	         // itself, even when the ids match.
	         final AbstractActor actor = (AbstractActor) o;

	         // both actors must have prev and next links, and they must match
	         equals = compareTo( actor ) == 0 && hasPrev( ) && actor.hasPrev( )
	                  && getPrev( ).longValue( ) == actor.getPrev( ).longValue( ) && hasNext( ) && actor.hasNext( )
	                  && getNext( ).longValue( ) == actor.getNext( ).longValue( );
	      }
	   }

	   return equals;
	}

	@Override
	public Long getId( )
	{
	   return id;
	}

	@Override
	public Long getNext( )
	{
	   return next;
	}

	@Override
	public Long getPrev( )
	{
	   return prev;
	}

	@Override
	public boolean hasNext( )
	{
	   return getNext( ) != null;
	}

	@Override
	public boolean hasPrev( )
	{
	   return getPrev( ) != null;
	}

	@Override
	public int hashCode( )
	{
	   return new HashCodeBuilder( 3, 33 ).append( id ).append( prev ).append( next ).toHashCode( );
	}

	public void setId( final Long id )
	{
	   this.id = id;
	}

	public void setNext( final Long next )
	{
	   this.next = next;
	}

	public void setPrev( final Long prev )
	{
	   this.prev = prev;
	}

	private static final long serialVersionUID = 4417622791252470257L;
}
