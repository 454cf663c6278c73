/*
 * Concrete actor that keeps its control elements in a set in insertion order, so adding the same
 * element twice keeps one copy. stub builds an actor with id 0 and no links.
 */
package ru.altetro.ref.service.scenary.actor;

import org.apache.commons.lang3.builder.ToStringBuilder;

import java.util.Collection;
import java.util.LinkedHashSet;

import ru.altetro.ref.service.scenary.element.IControlElement;

public class SimpleActor extends AbstractActor
{
	private Collection<Object> items;

	public SimpleActor( final Long uid, final Long prev, final Long next )
	{
	   super( uid, prev, next );

	   items = new LinkedHashSet<>( );
	}

	@Override
	public void add( final IControlElement element )
	{
	   items.add( element );
	}

	public void addAll( final Collection<IControlElement> elements )
	{
	   items.addAll( elements );
	}

	@Override
	public Collection<Object> getElements( )
	{
	   // Returns the live collection, so changes made through it show up in the actor.
	   return items;
	}

	@Override
	public void remove( final IControlElement element )
	{
	   items.remove( element );
	}

	public void removeAll( final Collection<IControlElement> elements )
	{
	   items.removeAll( elements );
	}

	@Override
	public String toString( )
	{
	   // ToStringBuilder is given no fields, so the text shows only the class and identity.
	   return new ToStringBuilder( this ).toString( );
	}

	public static IActor stub( )
	{
	   return new SimpleActor( 0L, null, null );
	}

	public int currentPackage = 1;

	private static final long serialVersionUID = -2120472061169636486L;
}
