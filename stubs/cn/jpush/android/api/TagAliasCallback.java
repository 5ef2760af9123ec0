// Stand-in for the push service library imported as cn.jpush.android.api (not served by any
// registry): receives the result of setting the alias and tags.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
	void gotResult(int code, String alias, Set<String> tags);
}
