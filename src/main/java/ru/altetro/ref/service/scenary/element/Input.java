/*
 * Input field element holding an entered value, a data type describing its format, a nullable flag
 * defaulting to true and an optional numeric range. DataType picks its kind by constructor: no
 * arguments or one digit count give INTEGER, two counts give DOUBLE, and a mask gives TEXT. DATE
 * is reached only through setTypeName. Setters on Input and DataType return their object for
 * chaining.
 */
package ru.altetro.ref.service.scenary.element;

import java.io.Serializable;

public class Input extends AbstractControlElement implements Serializable
{
   /**
    * Bounds are fixed at construction because the setters are private. Either bound may be null,
    * and any Number subclass is accepted.
    */
   public static class Range
      implements Serializable
   {
      public Range( final Number from, final Number to )
      {
         setFrom( from );
         setTo( to );
      }

      private void setFrom( final Number from )
      {
         this.from = from;
      }

      private void setTo( final Number to )
      {
         this.to = to;
      }

      public Number getFrom( )
      {
         return from;
      }

      public Number getTo( )
      {
         return to;
      }

      @Override
      public String toString( )
      {
         return Range.class.getSimpleName( ) + ": [from: " + from + ", to: " + to + "]";
      }

      private Number from;
      private Number to;
   }

   private Object   value;
   /**
    * Each input starts with its own default DataType: INTEGER, 9 digits before the dot and -1
    * after it.
    */
   private DataType dataType = new DataType( );
   private Boolean  nullable = Boolean.TRUE;
   private Range    range = null;

   public Input( final String name )
   {
      super( name, ControlElementType.INPUT );
   }

   public DataType getDataType( )
   {
      return dataType;
   }

   public Boolean getNullable( )   
   {
      return nullable;
   }

   public Range getRange( )
   {
      return range;
   }

   public Object getValue( )
   {
      return value;
   }

   public Input setDataType( final DataType dataType )
   {
      this.dataType = dataType;
      return this;
   }

   public Input setNullable( final Boolean nullable ) 
   {
      this.nullable = nullable;
      return this;
   }

   public Input setRange( final Range range )
   {
      this.range = range;
      return this;
   }

   public Input setValue( final Object value )
   {
      getNullable( ).booleanValue( );

      this.value = value;
      return this;
   }

   public static class DataType
      implements Serializable
   {
      public static enum TypeName
      {
         INTEGER,
         DOUBLE,
         TEXT,
         DATE
      }

      private String   mask;
      private TypeName typeName = TypeName.INTEGER;
      private int      beforeDot = 9;
      private int      afterDot = 0;

      /**
       * Delegates with afterDot -1, unlike the field default of 0, so new DataType() and new
       * DataType(9) differ only in afterDot.
       */
      public DataType( )
      {
         this( TypeName.INTEGER, 9, -1 );
      }

      /**
       * Only the type and beforeDot are set, so afterDot keeps its field default of 0.
       */
      public DataType( final int beforeDot )
      {
         setTypeName( TypeName.INTEGER ).setBeforeDot( beforeDot );
      }

      /**
       * Two counts always mean DOUBLE; new DataType(7, 2) gives 7 digits before the dot and 2
       * after.
       */
      public DataType( final int beforeDot, final int afterDot )
      {
         this( TypeName.DOUBLE, beforeDot, afterDot );
      }

      /**
       * Only the type and mask change, so the digit counts keep their field defaults of 9 and 0.
       */
      public DataType( final String mask )
      {
         setTypeName( TypeName.TEXT ).setMask( mask );
      }

      private DataType( final TypeName typeName, final int beforeDot, final int afterDot )
      {
         setTypeName( typeName ).setBeforeDot( beforeDot ).setAfterDot( afterDot );
      }

      public int getAfterDot( )
      {
         return afterDot;
      }

      public int getBeforeDot( )
      {
         return beforeDot;
      }

      public String getMask( )
      {
         return mask;
      }

      public TypeName getTypeName( )
      {
         return typeName;
      }

      public DataType setAfterDot( final int afterDot )
      {
         this.afterDot = afterDot;
         return this;
      }

      public DataType setBeforeDot( final int beforeDot )
      {
         this.beforeDot = beforeDot;
         return this;
      }

      public DataType setMask( final String mask )
      {
         this.mask = mask;
         return this;
      }

      public DataType setTypeName( final TypeName typeName )
      {
         this.typeName = typeName;
         return this;
      }
   }

   private static final long serialVersionUID = 1232656129335879915L;
}
