/*
 * Declares one method that takes a cookie map and returns an untyped result.
 */
package cheng.lnappofgd.modules;

import java.util.Map;

public interface Modules {
    Object runable(Map<String,String> cookies);
}
