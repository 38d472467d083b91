// Stand-in for the Answers analytics SDK's SignUpEvent.
package com.crashlytics.android.answers;

public class SignUpEvent extends AnswersEvent<SignUpEvent> {
    public SignUpEvent putSuccess(boolean success) {
        attributes.put("success", success);
        return this;
    }
}
