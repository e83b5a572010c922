/*
 * Callback given the shared context, source map, current value, its Tag and Direction.
 */
package com.ralsarex.ess.eface.base;

import com.ralsarex.ess.eface.tag.Tag;

import java.util.Map;

/**   
 * 模版回调
 */
public interface ICallback {
    public void call(Map context,Map srcMap,Object value,Tag tag,Direction direction);
}
