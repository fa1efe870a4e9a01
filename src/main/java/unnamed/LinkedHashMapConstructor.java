/*
 * Gson object constructor that returns a new empty LinkedHashMap on each call, so maps keep
 * insertion order. The constructor ignores its argument.
 */
package unnamed;

import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.ObjectConstructor;

import java.util.LinkedHashMap;

public class LinkedHashMapConstructor implements ObjectConstructor
{
  public LinkedHashMapConstructor(ConstructorConstructor constructorConstructor) {}
  
  @Override
  public Object construct()
  {
    return new LinkedHashMap<>();
  }
}
