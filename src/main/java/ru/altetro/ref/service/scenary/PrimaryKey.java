/*
 * Identifies a device and its user by device IMEI, mobile IMEI and user name, with ICCID and
 * version as optional extras. equals and hashCode use all five fields, while compareTo orders by
 * the first three only. So keys that differ only in ICCID or version compare as 0 while equals
 * returns false. isValid requires the three main fields, and grantedTo builds on it to match a
 * user name.
 */
package ru.altetro.ref.service.scenary;

import org.apache.commons.lang3.builder.HashCodeBuilder;

import java.io.Serializable;
import java.util.Objects;

/**
 * первичный ключ для идентификации по IMEI
 */
public class PrimaryKey implements Serializable, Comparable<PrimaryKey>
{
   private Long   deviceImei;  // обязательный, IMEI
   private String mobileImei;
   private String userName;
   private String iccid;      // опциональный

   private String version;

   @Override
   public boolean equals( final Object o )
   {
      // The runtime classes must match by canonical name, so a subclass instance never equals a
      // PrimaryKey. The device IMEI is compared as a long value. Mobile IMEI and user name use
      // String.equals. ICCID and version use Objects.equals, where two nulls match.
      boolean resultEquals = false;

      if (o != null)
      {
         if (o == this)
         {
            resultEquals = true;
         }
         else if (o.getClass( ).getCanonicalName( ).equals( getClass( ).getCanonicalName( ) ))
         {
            final PrimaryKey primaryKey = (PrimaryKey) o;

            resultEquals = getDeviceImei( ).longValue( ) == primaryKey.getDeviceImei( ).longValue( ) &&
                           getMobileImei( ).equals( primaryKey.getMobileImei( ) ) && getUserName( ).equals( primaryKey.getUserName( ) ) &&
                           Objects.equals( getIccid( ), primaryKey.getIccid( ) ) && Objects.equals( getVersion( ), primaryKey.getVersion( ) );
         }
      }

      return resultEquals;
   }

   /**
    * @return the deviceImei
    */
   public Long getDeviceImei( )
   {
      return deviceImei;
   }

   /**
    * @return the iccid
    */
   public String getIccid( )
   {
      return iccid;
   }

   /**
    * @return the mobileImei
    */
   public String getMobileImei( )
   {
      return mobileImei;
   }

   /**
    * @return the userName
    */
   public String getUserName( )
   {
      return userName;
   }

   public String getVersion( )
   {
      return version;
   }

   /**
    * For a valid key with userName "operator", grantedTo("operator") is true and
    * grantedTo("Operator") is false, since String.equals is case-sensitive. When the key is valid,
    * user is dereferenced, so it must not be null.
    */
   public boolean grantedTo( final String user )
   {
      return isValid( ) && user.equals( getUserName( ) );
   }

   @Override
   public int hashCode( )
   {
      // HashCodeBuilder takes 11 as the initial value and 21 as the multiplier. All five fields go
      // in, the same fields equals compares, so equal keys get equal hashes.
      return new HashCodeBuilder( 11, 21 ).append( deviceImei ).append( mobileImei ).append( userName ).append( iccid ).append( version ).toHashCode( );
   }

   /**
    * ICCID and version are optional here, so a key without them still counts as valid.
    */
   public boolean isValid( )
   {
      return getDeviceImei( ) != null && getMobileImei( ) != null && getUserName( ) != null;
   }

   /**
    * @param deviceImei
    *           the deviceImei to set
    */
   public PrimaryKey setDeviceImei( final Long deviceImei )
   {
      this.deviceImei = deviceImei;
      return this;
   }

   /**
    * @param iccid
    *           the iccid to set
    */
   public void setIccid( final String iccid )
   {
      this.iccid = iccid;
   }

   /**
    * @param mobileImei
    *           the mobileImei to set
    */
   public PrimaryKey setMobileImei( final String mobileImei )
   {
      this.mobileImei = mobileImei;
      return this;
   }

   /**
    * @param userName
    *           the userName to set
    */
   public PrimaryKey setUserName( final String userName )
   {
      this.userName = userName;
      return this;
   }

   public void setVersion( final String version )
   {
      this.version = version;
   }

   @Override
   public String toString( )
   {
      return getClass( ).getSimpleName( ) + ":[deviceImei=" + (deviceImei == null ? "null" : deviceImei) + ", " + "mobileImei='"
             + (mobileImei == null ? "null" : mobileImei) + "', " + "iccid='" + (iccid == null ? "null" : iccid) + "', " + "userName='"
             + (userName == null ? "null" : userName) + "', " + "version='" + (version == null ? "null" : version) + "']";
   }

   /**
    * Long.compare unboxes both device IMEIs, so both keys need one. For example, IMEIs 5 and 7
    * give a negative result before the strings are looked at.
    */
   @Override
   public int compareTo( final PrimaryKey key )
   {
      // Orders by deviceImei first. When the IMEIs match, a differing mobileImei or userName gives
      // its order, mobileImei first. iccid and version are never consulted.
      int result = Long.compare( getDeviceImei( ), key.getDeviceImei( ) );

      if (result == 0)
      {
         if (!getMobileImei( ).equals( key.getMobileImei( ) ))
            result = getMobileImei( ).compareTo( key.getMobileImei( ) );
         else if (!getUserName( ).equals( key.getUserName( ) ))
            result = getUserName( ).compareTo( key.getUserName( ) );
      }

      return result;
   }

   private static final long serialVersionUID = -7635905278663129256L;
}
