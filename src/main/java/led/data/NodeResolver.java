/*
 * Evaluates slash-separated paths over a Node tree. resolvePath strips leading ".", "./" and "../"
 * steps, picks the root or the start node, and hands the first segment to resolveSegment. When
 * more path remains, a node result recurses, and a list result fans out through resolveAll, which
 * resolves the rest against each element.
 */
package led.data;

import java.util.ArrayList;
import java.util.List;

public class NodeResolver {
	/**
	 * A segment is a child name or "*" for all children, optionally followed by "[n]"; a named
	 * child that is neither node nor list is returned as is, ignoring any index.
	 */
	private static Selection resolveSegment(Node rootNode, String path){
		Selection selection;
		List<Object> list;
		int idx = path.indexOf("[");
		String name;
		if(idx >= 0){name = path.substring(0, idx);}
		else{name = path;}
		if("*".equals(name)){
			list = rootNode.getChildren();
			selection = null;
		}
		else{
			selection = rootNode.getChildByName(name);
			if(!selection.isNode() && !selection.isList()){return selection;}
			list = null;
		}
		Selection result;
		if(idx < 0){result = selection != null ? selection : new ValueWrapper(list, true);}
		else{
			int index = -1;
			try{index = Integer.parseInt(path.substring(idx + 1, path.length() - 1));}
			catch(Exception ex){return ValueWrapper.empty();} // a malformed index selects nothing
			Node node = null;
			if(selection != null){
				if(selection.isNode()){node = selection.getNode();}
				else{list = selection.getList();}
			}
			if(node != null){result = node.getChildAt(index);}
			else{
				// Negative indexes count from the end: with three items, [-1] reads item 2, while
				// [-4] and [3] select nothing.
				if(index >= list.size() || (index < 0 && -index > list.size())){
					result = ValueWrapper.empty();
				}
				else{
					result = index >= 0 ? new ValueWrapper(list.get(index), false) : new ValueWrapper(list.get(list.size() + index), false);
				}
			}					
		}
		return result;
	}
	
	/**
	 * Non-Node elements and missing results are skipped; list results are flattened into one
	 * combined list.
	 */
	private static Selection resolveAll(Node root, List<Object> nodes, String path){
		ArrayList<Object> vals = new ArrayList<Object>();
		for(Object object : nodes){
			if(object instanceof Node){
				Selection result = resolvePath(root, (Node)object, path); 
				if(!result.isMissing()){
					if(result.isList()){vals.addAll(result.getList());}
					else if(result.isNodeList()){vals.add(result.getNode().getChildren());}
					else{vals.add(result.getValue());}
				}
			}
		}
		return new ValueWrapper(vals, true);
	}

	public static Selection resolvePath(Node root, Node start, String path){
		if(path == null || "".equals(path)){return ValueWrapper.empty();}
		else if(path.equals(".")){
			return new ValueWrapper(start, false);
		}
		else if(path.startsWith("../")){
			Node next = start.getParent();
			// Climbing above a node with no parent selects nothing instead of stopping at the top.
			if(next == null){return ValueWrapper.empty();}
			else{return resolvePath(root, next, path.substring(3));}
		}
		else if(path.startsWith("./")){return resolvePath(root, start, path.substring(2));}
		else{
			boolean absolute = path.startsWith("/");
			int idx = absolute ? path.indexOf("/", 1) : path.indexOf('/');
			Node rootNode = absolute ? root : start;
			String segment = absolute ? (idx < 0 ? path.substring(1) : path.substring(1, idx)) : (idx < 0 ? path : path.substring(0, idx));
			Selection result = resolveSegment(rootNode, segment);
			if(idx >= 0 && !result.isMissing()){
				if(result.isList()){
					List<Object> nodes = result.getList();
					result = resolveAll(root, nodes, path.substring(idx + 1));
				}
				else if(result.isNode()){
					Node next = result.getNode();
					result = resolvePath(root, next, path.substring(idx + 1));
				}
			}
			return result;
		}
	}	
}
