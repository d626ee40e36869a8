package de.bellero.filero.datasource;

import de.bellero.filero.datasource.impl.FileroI10nUtils;

import java.util.Locale;
import java.util.Map;

public class FileroException extends RuntimeException {

    private static final long serialVersionUID = -6868299310909830854L;

    private final Long statusCode;

    private String messageId;

    private Map<Locale, String> localizedMessages;

    private boolean possiblyTemporary = false;

    public FileroException(String message) {
        this(message, (Long) null);
    }

    public FileroException(String message, Long statusCode) {
        this(message, statusCode, false);
    }

    public FileroException(String message, Long statusCode, boolean possiblyTemporary) {
        super(message);
        this.statusCode = statusCode;
        setPossiblyTemporary(possiblyTemporary);
    }

    public FileroException(String message, Throwable cause) {
        this(message, cause, false);
    }

    public FileroException(String message, Throwable cause, boolean possiblyTemporary) {
        super(message, cause);
        statusCode = null;
        setPossiblyTemporary(possiblyTemporary);
    }

    public Long getStatusCode() {
        return statusCode;
    }

    /**
     * @param statusCode Status code to check for.
     * @return {@code true} if this exception has the provided status code, {@code false} otherwise.
     */
    public boolean hasStatusCode(long statusCode) {
        return (getStatusCode() != null && getStatusCode() == statusCode);
    }

    /**
     * @return The filero message id for this exception, or {@code null} if no message id is associated with this
     * exception.
     */
    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    /**
     * <p>Gets a localized version of the "message" of this {@linkplain FileroException exception}. If {@linkplain
     * #setLocalizedMessages(Map)} hasn't been used to provide localized messages for this exception, the usual {@linkplain
     * #getMessage() message} will be returned.</p>
     * <p>This method first looks up if there is a translation for the first locale in the provided list of preferred
     * locales. If not, a translation for the second locale is requested and so on. If none of the provided locales offers
     * a translation, one of the available translations is returned.</p>
     *
     * @param preferredLocales List of locales in the order of preference. If more than one is given the first match is
     * used.
     * @return The localized message or the usual message if no translations are available.
     */
    public String getLocalizedMessage(Locale... preferredLocales) {
        String message = null;
        if (localizedMessages != null) {
            message = FileroI10nUtils.getTranslation(localizedMessages, preferredLocales);
        }
        if (message == null) {
            message = getMessage();
        }
        return message;
    }

    /**
     * <p>Gets a localized version of the "message" of this {@linkplain FileroException exception}. If {@linkplain
     * #setLocalizedMessages(Map)} hasn't been used to provide localized messages for this exception, the usual {@linkplain
     * #getMessage() message} will be returned.</p>
     * <p>This method first looks up if there is a translation for the {@linkplain Locale#getDefault() default locale}. If not,
     * one of the available translations is returned.</p>
     *
     * @return The localized message or the usual message if no translations are available.
     */
    @Override
    public String getLocalizedMessage() {
        String message = getLocalizedMessage(Locale.getDefault());
        if (message == null) {
            message = getMessage();
        }
        return message;
    }

    /**
     * Gets the provided localizations for this exception. Can be {@code null} if none is set.
     *
     * @return The localizations for this exception. Can be {@code null}.
     * @see #getLocalizedMessage(Locale...)
     */
    public Map<Locale, String> getLocalizedMessages() {
        return localizedMessages;
    }

    /**
     * Provides localizations for the "message" of this exception. Allows to also get back the message in language-specific
     * variants by using {@linkplain #getLocalizedMessage(Locale...)}.
     *
     * @param messages Localization for the "message" of this exception.
     */
    public void setLocalizedMessages(Map<Locale, String> messages) {
        this.localizedMessages = messages;
    }

    /**
     * Gets whether this exception could be caused by transient conditions.
     *
     * @return {@code true} if the exception could be caused by a transient condition, {@code false} otherwise.
     */
    public boolean isPossiblyTemporary() {
        return possiblyTemporary;
    }

    /**
     * Sets whether this exception could be caused by transient conditions.
     *
     * @param possiblyTemporary {@code true} if the exception could be caused by a transient condition.
     */
    public void setPossiblyTemporary(boolean possiblyTemporary) {
        this.possiblyTemporary = possiblyTemporary;
    }

}
