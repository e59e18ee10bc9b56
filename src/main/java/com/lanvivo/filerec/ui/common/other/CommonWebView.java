/*
 * Provides a WebView whose addJavascriptInterface keeps named Java objects in a map instead of
 * calling the platform method. It exposes them to pages through JavaScript built by reflection,
 * where each window-level function calls prompt() with "MyApp:" and JSON naming the object, method
 * and arguments. CommonWebChromeClient passes those prompts to handleJsPrompt, which finds the
 * matching public method, calls it and confirms the prompt with the result. The generated script
 * is cached and run as a javascript: URL whenever an interface is added or the chrome client calls
 * injectInterfaces. On some older Android versions, the constructors also remove a built-in
 * interface named searchBoxJavaBridge_ using reflection.
 */
package com.lanvivo.filerec.ui.common.other;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommonWebView extends WebView {
    /**
     * Keyed by the JavaScript name; adding the same name again replaces the earlier object.
     */
    private HashMap<String, Object> javascriptInterfaces = new HashMap<String, Object>();
    /**
     * A javascript: URL built from the map; null means it must be rebuilt before the next
     * injection.
     */
    private String cachedScript = null;

    public CommonWebView(Context context) {
        super(context);
        removeSearchBoxBridge();
    }

    public CommonWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        removeSearchBoxBridge();
    }

    public CommonWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        removeSearchBoxBridge();
    }

    /**
     * 删除searchBoxJavaBridge_接口
     */
    private boolean removeSearchBoxBridge() {
        // Reflection runs only on API 11 through 16. For those versions the result is true even
        // when the invoke threw, because those errors are printed before isRemoved is set.
        try {
            boolean isRemoved = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    try {
                        Method m1 = WebView.class.getDeclaredMethod("removeJavascriptInterface", String.class);
                        m1.setAccessible(true);
                        m1.invoke(CommonWebView.this, "searchBoxJavaBridge_");
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }
                    isRemoved = true;
                }
            }
            return isRemoved;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 添加js接口接口，可通过window.objName访问objName中的所有函数
     */
    @Override
    public void addJavascriptInterface(Object object, String name) {
        // Empty names are ignored. Clearing the cache makes the script be rebuilt with the new
        // entry, and it is injected right away.
        if (!TextUtils.isEmpty(name)) {
            javascriptInterfaces.put(name, object);
            cachedScript = null;
            injectScript();
        }
    }

    /**
     * 处理自定义js函数
     */
    public final boolean handleJsPrompt(String message, JsPromptResult result) {
        boolean isProcessed = false;
        // Messages without this prefix are left alone and false is returned, so the chrome client
        // uses the default prompt handling.
        final String MY_APP = "MyApp:";
        if (message.startsWith(MY_APP)) {
            String param = message.substring(MY_APP.length());
            try {
                // After the prefix the text must be JSON like
                // {"obj":"a","func":"f","args":[1,"x"]}. A missing key throws; the error is caught
                // and the prompt is cancelled.
                JSONObject json = new JSONObject(param);
                String object = json.getString("obj");
                String function = json.getString("func");
                JSONArray args = json.getJSONArray("args");
                Object[] arguments = null;
                // An empty args array leaves arguments null, which getMethod and invoke treat as a
                // method with no parameters.
                if (args != null) {
                    int argsCount = args.length();
                    if (argsCount > 0) {
                        arguments = new Object[argsCount];
                        for (int i = 0; i < argsCount; i++) {
                            arguments[i] = args.get(i);
                        }
                    }
                }
                // Returning true tells the chrome client that this prompt has been answered.
                if (invokeJavascriptMethod(result, object, function, arguments)) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            result.cancel();
        }

        return isProcessed;
    }

    /**
     * 执行js函数
     */
    private boolean invokeJavascriptMethod(JsPromptResult result, String object, String function, Object[] arguments) {
        boolean isProcessed = false;
        Object webHost = javascriptInterfaces.get(object);
        // An unknown object name cancels the prompt, so the page's prompt() call returns null.
        if (webHost == null) {
            result.cancel();
        } else {
            // Parameter types are inferred from the JSON values. Integer maps to int, Boolean to
            // boolean, and every other value, such as 2.5 or a nested object, to String. So args
            // [3, true, "x"] look up f(int, boolean, String).
            int argsCount = arguments != null ? arguments.length : 0;
            Class<?>[] argsTypes = null;
            if (argsCount > 0) {
                argsTypes = new Class[argsCount];
                for (int i = 0; i < argsCount; i++) {
                    Class<?> cls = arguments[i].getClass();
                    if (cls == Integer.class) {
                        cls = int.class;
                    } else if (cls == Boolean.class) {
                        cls = boolean.class;
                    } else {
                        cls = String.class;
                    }
                    argsTypes[i] = cls;
                }
            }
            try {
                // getMethod finds public methods only, inherited ones included. The exposure check
                // then rejects Object's methods, and from API 17 any method without
                // @JavascriptInterface, by throwing NoSuchMethodException.
                Method jsMethod = webHost.getClass().getMethod(function, argsTypes);
                if (!isExposedMethod(jsMethod)) {
                    throw new NoSuchMethodException(function);
                }
                Object returnVal = jsMethod.invoke(webHost, arguments);
                // A void method's invoke returns null, which is confirmed as an empty string.
                // Other results go back through toString, so 42 becomes "42".
                boolean isReturnVoid = (returnVal == null || returnVal.getClass() == void.class);
                result.confirm(isReturnVoid ? "" : returnVal.toString());
                isProcessed = true;
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                isProcessed = false;
            } catch (Exception e) {
                e.printStackTrace();
                isProcessed = false;
            }
            // Every failure cancels the prompt so the page's prompt() call still completes.
            if (!isProcessed) {
                result.cancel();
            }
        }
        return isProcessed;
    }

    /**
     * sample: a.f(int)
     * <p/>
     * var a = {
     * f: function(argv0) {
     * return prompt("MyApp:"
     * + JSON.stringify({obj:"a", func:"f", args:[argv0]}));
     * }
     * }
     */
    public final void injectInterfaces() {
        injectScript();
    }

    private void injectScript() {
        if (!TextUtils.isEmpty(cachedScript)) {  // 直接注入接口
            loadScript();
        } else {  // 创建接口JS，生成JS模板
            // buildScript returns null for an empty map, so the cache stays empty and the next
            // injection builds again.
            cachedScript = buildScript();
            loadScript(); // 再加载JS
        }
    }

    /**
     * 加载JS脚本
     */
    private void loadScript() {
        // Loading a javascript: URL runs the script in the current page instead of navigating
        // away.
        loadUrl(cachedScript);
    }

    /**
     * 根绝绑定的接口，生成add相关接口的JS脚本，以供后台加载
     */
    private String buildScript() {
        if (javascriptInterfaces.size() == 0) {
            cachedScript = null;
        } else {
            Set<Map.Entry<String, Object>> interfaces = javascriptInterfaces.entrySet();
            Iterator<Map.Entry<String, Object>> iterator = interfaces.iterator();
            StringBuilder script = new StringBuilder();
            // With interfaces a and b, the result is javascript:(function
            // JsAddJavascriptInterface_(){…a block…b block…})(), with one guarded block per map
            // entry.
            script.append("javascript:(function JsAddJavascriptInterface_(){");
            try {
                while (iterator.hasNext()) {
                    Map.Entry<String, Object> entry = iterator.next();
                    String key = entry.getKey();
                    Object obj = entry.getValue();
                    appendInterfaceScript(key, obj, script);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            script.append("})()");
            return script.toString();
        }

        return null;
    }

    /**
     * These are the names of java.lang.Object's methods. Because only the name is compared, any
     * class's methods with these names are hidden as well.
     */
    private final static String[] objectMethodNames = {"getClass", "hashCode", "notify", "notifyAll", "equals",
            "toString", "wait"};

    private static boolean isExposedMethod(Method method) {
        if (method.getDeclaringClass() == Object.class
                || Arrays.asList(objectMethodNames).contains(method.getName())) {
            return false;
        }
        // From API 17 a method must carry @JavascriptInterface, the same rule the platform bridge
        // uses. On older versions every other public method is exposed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return method.isAnnotationPresent(JavascriptInterface.class);
        }
        return true;
    }

    /**
     * 生成传入对象的JS接口脚本，以供后台加载
     */
    private static void appendInterfaceScript(String key, Object obj, StringBuilder script) {
        if (!TextUtils.isEmpty(key) && obj != null && script != null) {
            Class<? extends Object> cls = obj.getClass();
            Method[] objMethods = cls.getMethods();
            // If the window already has a property with this name, it is kept. This means repeated
            // injection on one page never redefines it, and only the else branch defines the
            // object.
            script.append("if(typeof(window.").append(key).append(")!='undefined'){");
            script.append("}else {");
            script.append("    window.").append(key).append("={");
            for (Method method : objMethods) {
                String methodName = method.getName();
                if (!isExposedMethod(method)) {
                    continue;
                }
                script.append("        ").append(methodName).append(":function(");
                // Parameters are named arg0 to argN-1 in both the function header and the args
                // array. For example, a two-parameter f under key "a" becomes
                // f:function(arg0,arg1) { return
                // prompt('MyApp:'+JSON.stringify({obj:'a',func:'f',args:[arg0,arg1]})); },
                int argCount = method.getParameterTypes().length;
                if (argCount > 0) {
                    for (int i = 0; i < argCount - 1; i++) {
                        script.append("arg").append(i).append(",");
                    }
                    script.append("arg").append(argCount - 1);
                }

                script.append(") {");
                // Non-void methods return prompt()'s value, which is the confirmed string, so
                // JavaScript always receives results as strings.
                if (method.getReturnType() != void.class) {
                    script.append("            return prompt('MyApp:'+");
                } else {
                    script.append("            prompt('MyApp:'+");
                }
                script.append("JSON.stringify({");
                script.append("obj:'").append(key).append("',");
                script.append("func:'").append(methodName).append("',");
                script.append("args:[");
                if (argCount > 0) {
                    for (int i = 0; i < argCount - 1; i++) {
                        script.append("arg").append(i).append(",");
                    }
                    script.append("arg").append(argCount - 1);
                }
                script.append("]})");
                script.append(");");
                // Every function ends with a comma, so the object literal has a trailing comma
                // before its closing brace.
                script.append("        }, ");
            }
            script.append("    };");
            script.append("}");
        }
    }
}
