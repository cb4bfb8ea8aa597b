/*
 * Serializable pair of an image URL and a download URL, both null until set.
 */
package com.Xt.cangmangeCartoon.Model;

import java.io.Serializable;

public class MoreItem implements Serializable
{
    private static final long serialVersionUID = 2432107385523249188L;
    
    public String imageurl;
    public String downloadurl;
}
