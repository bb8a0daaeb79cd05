/*
 * Stand-in for LayaAir's native bridge (the engine is not in this project): it keeps each script
 * it is given to run, in order.
 */
package layaair.game.browser;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ConchJNI {
    public static final List<String> scripts = new CopyOnWriteArrayList<>();

    /**
     * This stub only stores the script, unlike LayaAir, whose RunJS runs it.
     */
    public static void RunJS(String script) {
        scripts.add(script);
    }
}
