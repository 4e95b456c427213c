package callback;

/** What VMUseLoginInfo reports to the account screens (UserInfoAbstract gives empty defaults). */
public interface UserInfoDbService {
    /** The password was changed. */
    void onUpdateSuccess();

    /** The emailed or texted code was accepted: the screen moves on to the new-password step. */
    void onCodeVerified();

    /** The e-mail address was added to the account. */
    void onEmailBound();
}
