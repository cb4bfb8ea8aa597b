/*
 * Serializable entry with an icon URL, title, link URL and int id, all set directly by callers.
 */
package com.Xt.cangmangeCartoon.Model;

import java.io.Serializable;

public class NineItem implements Serializable
{
    private static final long serialVersionUID = 4303423814310141530L;

    public String iconUrl;
    
    public String title;
    public String url;
    
    public int id;
}
