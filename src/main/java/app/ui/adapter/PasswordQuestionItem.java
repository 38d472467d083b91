package app.ui.adapter;

import java.io.Serializable;

/**
 * One security question as the server lists it (QuestionId, QuestionContent, QuestionType,
 * AnswerNote, QuestionFlag). The id is also its code; code "0" is the "none of these" choice.
 */
public class PasswordQuestionItem implements Serializable {
    private String id;
    private String content;
    private String type;
    private String answerNote;
    private String flag;

    public void setId(String id) {
        this.id = id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setAnswerNote(String answerNote) {
        this.answerNote = answerNote;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getId() {
        return id;
    }

    public String getCode() {
        return id;
    }

    public String getQuestionId() {
        return id;
    }

    public String getQuestionContent() {
        return content;
    }

    public String getQuestionType() {
        return type;
    }

    /** The hint shown in the answer field. */
    public String getAnswerHint() {
        return answerNote;
    }

    /** How the answer is typed: "1" digits, "2" Chinese characters, else any text. */
    public String getInputMode() {
        return flag;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PasswordQuestionItem)) {
            return false;
        }
        String other = ((PasswordQuestionItem) o).id;
        return id == null ? other == null : id.equals(other);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
