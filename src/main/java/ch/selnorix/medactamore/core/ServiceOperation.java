package ch.selnorix.medactamore.core;

/**
 * Class that notifies a listener about the completion of a service operation
 */
public class ServiceOperation {

    /*
        ================== PRIVATE MEMBERS =================
     */
    private OnServiceOperationListener _listener;

    /**
     * Constructor for the class. Stores the listener notified when the operation completes
     * @param listener      the listener to notify
     */
    public ServiceOperation(OnServiceOperationListener listener) {
        // The listener may be null. In that case completions are dropped.
        this._listener = listener;
    }

    /**
     * Method that calls the OnServiceOperationComplete method on the listener of the OnServiceOperationListener
     * @param success           whether the operation has been completed or not
     * @param message           the error message, in case Success is false
     * @param processedResult   the processed result
     */
    public void didCompleteServiceOperation(boolean success, String message, Object processedResult) {
        // Without a listener the result is silently discarded.
        if (_listener != null) {
            _listener.OnServiceOperationComplete(success, message, processedResult);
        }
    }
    
    //region listener declarations
    public interface OnServiceOperationListener {
        /**
         * message is the error text when success is false.
         */
        public void OnServiceOperationComplete(boolean success, String message, Object processedResult);
    }
    //endregion
}
