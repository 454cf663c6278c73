/*
 * Groups a key name, defaulting to "default", with a list of keys to ignore and a list of
 * arbitrary parameter objects. Both lists start empty, so the add methods work on a fresh
 * instance. The getters return the live lists.
 */
package ru.altetro.ref.service.scenary.element;

import java.util.ArrayList;
import java.util.List;

public class ListObjects
{
   private String       keyName;
   private List<String> listIgnoreKeys;
   private List<Object> listVegaParameters;

   public ListObjects()
   {
      this.keyName = "default";
      this.listIgnoreKeys = new ArrayList<String>();
      this.listVegaParameters = new ArrayList<Object>(); 
   }

   public void addListIgnoreKeys(String ignoreKey)
   {
      listIgnoreKeys.add(ignoreKey);
   }
   
   public void addVegaParameter(Object vegaParam)
   {
      listVegaParameters.add(vegaParam);
   }
   
   
   public String getKeyName()
   {
      return keyName;
   }

   public List<String> getListIgnoreKeys()
   {
      return listIgnoreKeys;
   }

   public List<Object> getListVegaParameters()
   {
      return listVegaParameters;
   }

   public void setKeyName(String keyName)
   {
      this.keyName = keyName;
   }

   /**
    * Stores the given list itself rather than copying into it, so the caller's list becomes the
    * one addListIgnoreKeys appends to.
    */
   public void setListIgnoreKeys(List<String> listIgnoreKeys)
   {
      this.listIgnoreKeys = listIgnoreKeys;
   }

   public void setListVegaParameters(List<Object> listVegaParameters)
   {
      this.listVegaParameters = listVegaParameters;
   }
}
