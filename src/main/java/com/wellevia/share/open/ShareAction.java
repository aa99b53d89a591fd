package com.wellevia.share.open;

import com.wellevia.share.core.ShareParams;
import com.wellevia.share.open.builder.AbstractOneShareBuilder;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * Platform ids. WeChatShare maps WX to the chat session scene and WX_MOMENT to the timeline scene.
 */
public class ShareAction extends ShareParams {
    public static final int WX = 0;
    public static final int WX_MOMENT = 1;
    public static final int SINA = 2;
    public static final int QQ = 3;
    public static final int QQ_ZONE = 4;
    public static final int BILIBILI = 5;
    public static final int TAPTAP = 6;

    public ShareAction(AbstractOneShareBuilder builder) {
        super(builder);
    }

    /**
     * create share action through shareBuilderClass when you do a action
     *
     * @param shareBuilderClass the class which will be called new AbstractOneShareBuilder
     * @param platform          the platform which will be shared
     * @param callback          the share call back of action
     * @param <T>               type
     * @return the new {@link AbstractOneShareBuilder}, or null if it could not be created
     */
    public static <T extends AbstractOneShareBuilder> T newAction(Class<T> shareBuilderClass,
                                                                  int platform,
                                                                  IOneShareCallback callback) {
        // The builder class must declare a constructor taking (int, IOneShareCallback). Any
        // reflection failure prints the stack trace and returns null, so callers must check for
        // null. InvocationTargetException wraps an exception thrown by that constructor.
        try {
            Constructor<T> constructor =
                    shareBuilderClass.getDeclaredConstructor(int.class, IOneShareCallback.class);
            return constructor.newInstance(platform, callback);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return null;
    }
}
