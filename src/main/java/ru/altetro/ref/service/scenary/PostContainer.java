/*
 * Carries one request from the app to the server: the action taken, the actor it concerns, the key
 * naming the device and user, and a scenario id. Setters return the container, so calls can be
 * chained. isVallid checks only the key and the action, so actor and scenaryId may stay null.
 */
package ru.altetro.ref.service.scenary;

import java.io.Serializable;

import ru.altetro.ref.service.scenary.action.App2ServerAction;

public class PostContainer implements Serializable
{
   private App2ServerAction action;
   private Object           actor;
   private PrimaryKey       primaryKey;
   private Long             scenaryId;

   public App2ServerAction getAction( )
   {
      return action;
   }

   public Object getActor( )
   {
      return actor;
   }

   public PrimaryKey getPrimaryKey( )
   {
      return primaryKey;
   }

   public Long getScenaryId( )
   {
      return scenaryId;
   }

   /**
    * True only when a key is set, that key passes its own isValid (device IMEI, mobile IMEI and
    * user name all present), and an action is set.
    */
   public boolean isVallid( )
   {
      return primaryKey != null && primaryKey.isValid( ) && action != null;
   }

   public PostContainer setAction( final App2ServerAction action )
   {
      this.action = action;
      return this;
   }

   public PostContainer setActor( final Object actor )
   {
      this.actor = actor;
      return this;
   }

   public PostContainer setPrimaryKey( final PrimaryKey primaryKey )
   {
      this.primaryKey = primaryKey;
      return this;
   }

   public PostContainer setScenaryId( final Long scenaryId )
   {
      this.scenaryId = scenaryId;
      return this;
   }

   @Override
   public String toString( )
   {
      return getClass( ).getSimpleName( ) + ":[" + "action=" + action + ", " + primaryKey + ", " + "scenaryId="
             + scenaryId + ", " + "actor=" + (actor == null ? "null" : actor.toString( )) + "]";
   }

   private static final long serialVersionUID = -3717947770855011407L;
}
