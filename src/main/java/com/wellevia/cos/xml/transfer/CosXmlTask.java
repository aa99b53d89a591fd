/*
 * Tracks one transfer through a small state machine and reports each change to listeners.
 * Subclasses supply the request and turn the raw response into the final result. changeState is
 * the one synchronized entry point: it moves the state, stores the outcome, calls the result
 * listener and the state listeners, then runs the matching subclass hook. Requests sent through
 * enqueue carry a PathTask callback that reports the given id to the TaskListener once the request
 * callback runs. setResultListener passes the stored exception and result to the shared
 * TaskFactory.
 */
package com.wellevia.cos.xml.transfer;

import com.wellevia.cos.xml.BeaconService;
import com.wellevia.cos.xml.CosXmlSimpleService;
import com.wellevia.cos.xml.exception.ClientException;
import com.wellevia.cos.xml.exception.CosServiceException;
import com.wellevia.cos.xml.listener.CosProgressListener;
import com.wellevia.cos.xml.listener.CosXmlResultListener;
import com.wellevia.cos.xml.model.CosXmlRequest;
import com.wellevia.cos.xml.model.CosXmlResult;
import com.wellevia.qcloud.core.http.RequestCallback;

import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class CosXmlTask {
    @Deprecated
    public interface PathResolver {
        String resolve(CosXmlRequest request);
    }

    protected String bucket;
    protected String key;
    protected String srcPath;
    protected String cosPath;

    protected CosXmlSimpleService cosXmlService;

    protected String uploadId;
    protected String eTag;
    protected String versionId;
    protected CosXmlResult result;

    protected Map<String, String> requestHeaders;
    protected Exception exception;
    protected Map<String, List<String>> responseHeaders;
    protected CosProgressListener progressListener;
    protected CosXmlResultListener resultListener;
    protected StateListener stateListener;
    protected StateListener extraStateListener;
    protected CosProgressListener uploadProgressListener;

    protected PathResolver pathResolver;

    protected TaskListener listener;

    protected Timer timer;
    protected boolean retryEnabled = true;

    /**
     * One TaskFactory instance shared by every task; setResultListener posts to it.
     */
    protected static TaskFactory factory = TaskFactory.getInstance();

    /**
     * volatile so that threads reading the state without the changeState lock see the latest
     * write; every task starts in WAITING.
     */
    volatile TaskState state = TaskState.WAITING;

    protected AtomicBoolean executed = new AtomicBoolean(false);

    /**
     * The primary state listener is called before the extra one, and either is skipped when null.
     */
    private void notifyState(TaskState state) {
        if (stateListener != null) {
            stateListener.onStateChanged(state);
        }
        if (extraStateListener != null) {
            extraStateListener.onStateChanged(state);
        }
    }


    /**
     * The request that every success and failure callback in changeState is reported against; it
     * is fetched again for each callback.
     */
    protected abstract CosXmlRequest getRequest();


    /**
     * Turns the raw result passed to changeState(COMPLETED) into the value stored in result and
     * sent to onSuccess.
     */
    protected abstract CosXmlResult parseResponse(CosXmlResult response);


    /**
     * No-op hooks for subclasses, each run by changeState after the listeners have been told of
     * the new state.
     */
    protected void onCompleted() {
    }

    protected void onResumed() {
    }

    /**
     * Runs on both the PAUSED and the CONSTRAINED transition.
     */
    protected void onPaused() {
    }

    protected void onFailed() {

    }

    protected void onCanceled() {
    }

    public void setProgressListener(CosProgressListener listener) {
        this.progressListener = listener;
    }

    /**
     * The listener is stored before the factory call; the exception and result passed along are
     * still null if the task has not yet completed, failed or been canceled.
     */
    public void setResultListener(CosXmlResultListener listener) {
        this.resultListener = listener;
        factory.postState(this, null, exception, result, 4);
    }


    /**
     * With fromCallBack set, this only reports: an exception wins over a result, and if both are
     * null and state is non-null, the listeners get the task's current state, not the argument.
     * Otherwise each target state is taken only from the states its case lists, and any other
     * request is ignored without notice. For example, PAUSED from COMPLETED does nothing, while
     * FAILED, then RESUMED_WAITING, then WAITING leads back to a state that IN_PROGRESS accepts.
     */
    protected synchronized void changeState(TaskState state, Exception e,
                                            CosXmlResult result, boolean fromCallBack) {
        // Callback path: report the given outcome without changing the state
        if (fromCallBack) {
            if (e != null) {
                if (resultListener != null) {
                    // Any exception that is not a ClientException is cast to CosServiceException,
                    // so only those two kinds may be passed.
                    if (e instanceof ClientException) {
                        resultListener.onFail(getRequest(),
                                (ClientException) e, null);
                    } else {
                        resultListener.onFail(getRequest(),
                                null, (CosServiceException) e);
                    }
                }

            } else if (result != null) {
                if (resultListener != null) {
                    resultListener.onSuccess(getRequest(), result);
                }
            } else if (state != null) {
                notifyState(this.state);
            }
            return;
        }

        switch (state) {
            case WAITING: {
                // WAITING is reached again only after a resume and from no other state.
                if (this.state == TaskState.RESUMED_WAITING) {
                    this.state = TaskState.WAITING;
                    notifyState(this.state);
                }
                break;
            }
            case IN_PROGRESS: {
                if (this.state == TaskState.WAITING) {
                    this.state = TaskState.IN_PROGRESS;
                    notifyState(this.state);
                }
                break;
            }
            case COMPLETED: {
                if (this.state == TaskState.IN_PROGRESS) {
                    this.state = TaskState.COMPLETED;
                    // The result is parsed and stored before onSuccess, so the listener and later
                    // readers of result both get the parsed value.
                    this.result = parseResponse(result);
                    if (resultListener != null) {
                        resultListener.onSuccess(getRequest(),
                                this.result);
                    }
                    notifyState(this.state);
                    onCompleted();
                }
                break;
            }
            case FAILED: {
                if (this.state == TaskState.WAITING || this.state == TaskState.IN_PROGRESS) {
                    this.state = TaskState.FAILED;
                    this.exception = e;
                    if (resultListener != null) {
                        if (e instanceof ClientException) {
                            resultListener.onFail(getRequest(),
                                    (ClientException) e, null);
                        } else {
                            resultListener.onFail(getRequest(),
                                    null, (CosServiceException) e);
                        }

                    }
                    notifyState(this.state);
                    onFailed();
                }
                break;
            }

            case PAUSED: {
                if (this.state == TaskState.WAITING || this.state == TaskState.IN_PROGRESS) {

                    this.state = TaskState.PAUSED;
                    notifyState(this.state);
                    onPaused();
                }
                break;
            }
            case CANCELED: {
                // Cancel is allowed from every state except CANCELED and COMPLETED, FAILED and
                // PAUSED included. Here the state listeners hear of it before the result listener,
                // the reverse of the COMPLETED and FAILED order.
                if ((this.state != TaskState.CANCELED) && (this.state != TaskState.COMPLETED)) {

                    this.state = TaskState.CANCELED;
                    notifyState(this.state);
                    this.exception = e;
                    if (resultListener != null) {
                        resultListener.onFail(getRequest(),
                                (ClientException) e, null);
                    }
                    onCanceled();
                }

                break;
            }
            case RESUMED_WAITING: {
                // Resuming needs a stopped task: paused, failed or constrained.
                if (this.state == TaskState.PAUSED || this.state == TaskState.FAILED || this.state == TaskState.CONSTRAINED) {
                    this.state = TaskState.RESUMED_WAITING;
                    notifyState(this.state);
                    onResumed();
                }
                break;
            }
            case CONSTRAINED: {
                // A constrained task reuses onPaused as its hook and leaves that state only
                // through RESUMED_WAITING or CANCELED.
                if (this.state == TaskState.WAITING || this.state == TaskState.RESUMED_WAITING || this.state == TaskState.IN_PROGRESS) {
                    this.state = TaskState.CONSTRAINED;
                    notifyState(this.state);
                    onPaused();
                }
                break;
            }
            default: {
                // Reached for any TaskState value without a case; the error is reported to
                // BeaconService before it is thrown to the caller.
                IllegalStateException e1 = new IllegalStateException("invalid state: " + state);
                BeaconService.getInstance().reportError("COSXMLTask", e1);
                throw e1;
            }
        }
    }

    /**
     * Tags the request with id through its callback; listener is read only when the callback runs,
     * so it can be set after enqueue but must be in place by then.
     */
    protected void enqueue(CosXmlRequest request, String id) {
        request.setCallback(new PathTask(id));
    }

    public void setCosPath(String cosPath) {
        this.cosPath = cosPath;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setSrcPath(String srcPath) {
        this.srcPath = srcPath;
    }


    class PathTask extends RequestCallback {
        String path;

        PathTask(String path) {
            this.path = path;
        }


        /**
         * The base invoke runs first, then the listener receives this callback's path together
         * with the callback itself.
         */
        @Override
        public void invoke() {
            super.invoke();
            if (listener != null) {
                listener.onResult(path, this);
            }
        }
    }

    public interface TaskListener {
        void onResult(String id, RequestCallback result);
    }
}
