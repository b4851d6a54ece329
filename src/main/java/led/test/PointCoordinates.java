/*
 * Holds the X and Y coordinates of one point and offers them as ints. It has no execute step and
 * no children; PointListOperation reads its coordinates when formatting. Each coordinate's
 * property node is fetched lazily, cached once found, and evaluated with the context's resolver on
 * every read.
 */
package led.test;

import java.util.ArrayList;
import java.util.List;

import app.core.BaseController;
import app.core.ExecutionContext;
import app.core.Instantiator;
import app.core.ScriptData;
import app.core.ValueResolver;
import led.data.Selection;
import led.data.ValueWrapper;

public class PointCoordinates extends BaseController
{
   public PointCoordinates(Instantiator instantiator, ScriptData data, ExecutionContext context)
   {
      super(instantiator, data, context);
   }
   
   private Object xOperand;
   private Object yOperand;
   
   /**
    * Only the property node is cached, so X is resolved to an int again on each call.
    */
   public int getX()
   {
      return resolveInt(getXOperand(getRuntime().getContext().getResolver()), getRuntime().getContext().getResolver(), "X");
   }
   
   public ScriptData getXOperand(ValueResolver r)
   {
      if (xOperand == null)
         xOperand = getProperty("X");
      return evaluate(xOperand, r);
   }
   
   public ScriptData getYOperand(ValueResolver r)
   {
      if (yOperand == null)
         yOperand = getProperty("Y");
      return evaluate(yOperand, r);
   }
   
   @Override
   public Selection getChildByName(String name)
   {
      return ValueWrapper.empty();
   }
   
   public int getY()
   {
      return resolveInt(getYOperand(getRuntime().getContext().getResolver()), getRuntime().getContext().getResolver(), "Y");
   }
   
   @Override
   public List<Object> getChildren()
   {
      return new ArrayList<Object>();
   }
}
