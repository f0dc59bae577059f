/*
 * Empty FileProvider subclass, adding nothing to the library's behaviour.
 */
package syrevan.karo.ceramcenter.helper;

import android.support.v4.content.FileProvider;

public class MyFileProvider extends FileProvider {
}
