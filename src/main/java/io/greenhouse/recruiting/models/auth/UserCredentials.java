package io.greenhouse.recruiting.models.auth;

import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonRootName;

/**
 * Sign-in credentials. Written with the wrapped mapper, so the body is {"user": {"email": ...,
 * "password": ...}}; a null password is left out.
 */
@JsonRootName("user")
public class UserCredentials {

    private final String email;
    private final String password;

    public UserCredentials(String email, String password) {
        this.email = email;
        this.password = password;
    }

    @JsonGetter
    public String getEmail() { return email; }

    @JsonGetter
    public String getPassword() { return password; }
}
