/*
 * Host stand-in (Robolectric shadow): the classes of the APK's dex files.
 * ARouter finds its generated route tables by listing the class names of the app's dex files;
 * on the JVM there is no dex, so this lists the classes of the app's class folders instead.
 */
package host;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import dalvik.system.DexFile;

@Implements(DexFile.class)
public class ShadowDexFile {

    @Implementation
    protected static String[] getClassNameList(Object cookie) throws Exception {
        List<String> names = new ArrayList<>();
        // The cookie is ignored: every DexFile lists the same class-folder names, and jars are
        // skipped.
        Enumeration<URL> roots = ShadowDexFile.class.getClassLoader().getResources("");
        while (roots.hasMoreElements()) {
            URL root = roots.nextElement();
            if ("file".equals(root.getProtocol())) {
                File dir = new File(root.toURI());
                collect(dir, dir.getPath().length() + 1, names);
            }
        }
        return names.toArray(new String[0]);
    }

    private static void collect(File file, int prefix, List<String> names) {
        File[] children = file.listFiles();
        if (children == null) {
            String path = file.getPath();
            if (path.endsWith(".class")) {
                names.add(path.substring(prefix, path.length() - 6).replace(File.separatorChar, '.'));
            }
            return;
        }
        for (File child : children) {
            collect(child, prefix, names);
        }
    }
}
