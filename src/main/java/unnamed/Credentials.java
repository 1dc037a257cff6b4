/*
 * Holds a username and a password as a secret that can be serialized; the password is copied on
 * the way in and on the way out, so callers and this object never share one array.
 */
package unnamed;

import java.io.Serializable;
import java.util.Arrays;

/**
 * 表明认证信息
 */
public class Credentials implements Secret, Serializable {
    /**
     * 用户名
     */
    private String username;
    /**
     * 密码
     */
    private char[] password;
    boolean persistent;

    /**
     * The name is checked before persistent is set, so an empty or null name throws
     * IllegalArgumentException("auth.14") and no object is built.
     */
    public Credentials(String name, boolean persistent) {
        setUsername(name);
        this.persistent = persistent;
    }

    private void setUsername(String name) throws IllegalArgumentException {
        if (name == null || name.length() == 0)
            throw new IllegalArgumentException("auth.14");
        username = name;
    }

    /**
     * A null argument stores null; otherwise the stored array is a private copy, so the caller may
     * wipe its own array afterwards.
     */
    public void setPassword(char[] pwd) {
        if (pwd == null)
            password = pwd;
        else {
            password = new char[pwd.length];
            System.arraycopy(pwd, 0, password, 0, password.length);
        }
    }

    public char[] getPassword() {
        char[] tmp = null;
        if (password != null) {
            tmp = new char[password.length];
            System.arraycopy(password, 0, tmp,0, tmp.length);
        }
        return tmp;
    }

    /**
     * Overwrites the stored chars with zeros in place but keeps the array, so a later getPassword
     * returns a zero-filled array of the same length, not null.
     */
    public void clearPassword() {
        if (password != null)
            Arrays.fill(password, (char)0);
    }
}
