package iview;

/** What VMUserRegisterInfo reports to RegisterActivity. */
public interface IUserRegisterView {
    /** Registration succeeded: hand the account back to the caller and close. */
    void finishWithResult();
}
