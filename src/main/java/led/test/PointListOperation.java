/*
 * Formats an optional single point P and a list of Point children as one string. P comes from the
 * first P child of the current node and is built through GcRegistry; the Point children are built
 * in one pass with a default class of led.test.Point. Both are cached once built, and execute,
 * getChildByName and getChildren read the same cached values in the same order.
 */
package led.test;

import java.util.ArrayList;
import java.util.List;

import app.core.ExecutionContext;
import app.core.GcRegistry;
import app.core.GenerateBase;
import app.core.Instantiator;
import app.core.PlainList;
import app.core.ScriptData;
import app.core.ValueSupplier;
import led.data.IoUtils;
import led.data.Selection;
import led.data.ValueWrapper;

public class PointListOperation extends GenerateBase
   implements ValueSupplier
{
   public PointListOperation(Instantiator instantiator, ScriptData data,
      ExecutionContext context)
   {
      super(instantiator, data, context);
   }
   
   private PointCoordinates point;
   private PlainList<PointCoordinates> points;

   private void appendPoint(StringBuilder b, PointCoordinates p)
   {
      b.append("(");
      b.append(p.getX());
      b.append(",");
      b.append(p.getY());
      b.append(")");
   }
   
   @Override
   public Selection getChildByName(String name)
   {
      // "P" gives the single point wrapped with false, "Point" gives a fresh list of all built
      // points wrapped with true, and any other name gives an empty wrapper.
      if ("P".equals(name))
         return new ValueWrapper(getPoint(), false);
      else
         if ("Point".equals(name))
         {
            List<Object> list = new ArrayList<Object>();
            for (PointCoordinates p : getPoints())
               list.add(p);
            return new ValueWrapper(list, true);
         }
         else
            return ValueWrapper.empty();
   }
   
   @Override
   public ScriptData execute()
   {
      StringBuilder b = new StringBuilder();
      // P at (1,2) with Points (3,4) and (5,6) gives "(1,2);(3,4);(5,6)"; with no P the text
      // starts with the separator, as in ";(3,4)".
      if (getPoint() != null)
         appendPoint(b, getPoint());
      for (PointCoordinates p : getPoints())
      {
         b.append(";");
         appendPoint(b, p);
      }
      return ScriptData.wrap(b.toString());
   }
   
   public PointCoordinates getPoint()
   {
      if (point == null)
      {
         // Only the first P child is used.
         ScriptData data = getCurrentNode().getFirst("P");
         // An absent P returns null without caching anything, so the node is searched again on
         // every call.
         if (data.isEmpty())
            return null;
         // A t attribute names a class relative to "led.", so t="test.Point" gives led.test.Point;
         // without it the Point class is used.
         String className = data.getString("t");
         if (className == null)
            className = "led.test.Point";
         else
            className = "led." + className;
         GcRegistry registry = GcRegistry.getInstance();
         // The built object is cast, so the named class must produce a PointCoordinates or a
         // ClassCastException is thrown.
         point = (PointCoordinates) registry.buildNamed(className, data, this);
      }
      return point;
   }
   
   public PlainList<PointCoordinates> getPoints()
   {
      if (points == null)
      {
         // The list is cached even when empty, so buildChildren runs only once.
         points = new PlainList<PointCoordinates>(IoUtils.cast(buildChildren("led.test.Point", "Point")));
      }
      return points;
   }
   
   @Override
   public List<Object> getChildren()
   {
      ArrayList<Object> list = new ArrayList<Object>();
      // P comes first, matching the order that execute uses.
      if (getPoint() != null)
         list.add(getPoint());
      for (ExecutionContext e : getPoints())
      {
         list.add(e);
      }
      return list;
   }
}
