/*
 * Describes a request the client sends to the server: the app-to-server action it stands for, the
 * URL, HTTP method, content type and optional form parameters. By default it is a button action
 * POSTed to "/" as JSON. Setters chain, and setting parameters switches the content type to the
 * form-encoded type.
 */
package ru.altetro.ref.service.scenary.action;

import java.io.Serializable;
import java.util.Map;

public class Action implements Serializable
{
   /**
    * Pairs each media type with the Content-Type text it is sent as. MULTIPART maps to the
    * URL-encoded form type, not multipart/form-data.
    */
   public static enum MediaType
   {
      JSON("application/json"),

      MULTIPART("application/x-www-form-urlencoded");

      public final String asText;

      MediaType( final String asText )
      {
         this.asText = asText;
      }
   }

   public static enum Method
   {
      POST,
      GET,
      PUT
   }

   private App2ServerAction    app2ServerAction = App2ServerAction.BTN_ACTION;
   private String              url              = "/";
   private Method              method           = Method.POST;
   private String              contentType      = MediaType.JSON.asText;
   private Map<String, String> parameters;

   public App2ServerAction getApp2ServerAction( )
   {
      return app2ServerAction;
   }

   public String getContentType( )
   {
      return contentType;
   }

   public Method getMethod( )
   {
      return method;
   }

   public Map<String, String> getParameters( )
   {
      return parameters;
   }

   public String getUrl( )
   {
      return url;
   }

   public Action setApp2ServerAction( final App2ServerAction action )
   {
      this.app2ServerAction = action;
      return this;
   }

   public Action setContentType( final String contentType )
   {
      this.contentType = contentType;
      return this;
   }

   public Action setMethod( final Method method )
   {
      this.method = method;
      return this;
   }

   /**
    * The content type is set before the map is stored. A later setContentType call overrides it,
    * and an earlier one is lost.
    */
   public Action setParameters( final Map<String, String> parameters )
   {
      setContentType( MediaType.MULTIPART.asText );
      this.parameters = parameters;
      return this;
   }

   public Action setUrl( final String url )
   {
      this.url = url;
      return this;
   }

   private static final long serialVersionUID = 5926052432431860251L;
}
