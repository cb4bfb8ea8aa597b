package com.Xt.cangmangeCartoon.Read.Vertical;

/** The vertical reader's page downloader; GalleryAdapter holds one per adapter. */
public class ImageDownloader2 {
}
