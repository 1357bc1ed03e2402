/*
 * Unchecked exception holding only a message, used to reject undeserializable responses.
 */
package io.greenhouse.recruiting.async;

public class CannotDeserializeResponseException extends RuntimeException {
    public CannotDeserializeResponseException(String detailMessage) {
        super(detailMessage);
    }
}
