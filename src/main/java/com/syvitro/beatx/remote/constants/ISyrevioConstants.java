package com.syvitro.beatx.remote.constants;

import java.util.Arrays;
import java.util.List;

public interface ISyrevioConstants {

    /*Languages: parallel arrays, one entry per index*/
    String[] LANGUAGE_CODES = {"EN", "VI"};
    String[] COUNTRY_CODES = {"US", "VN"};
    String[] EXTRA_LANGUAGE_CODES = {"en-US", "vi-VN"};

    /*Image URLs: host, folder, file name*/
    String FORMAT_FULL_NAS_HTTP = "http://%1$s/%2$s/%3$s";
    /*The box serves its files over HTTP on port 8787*/
    String FORMAT_FULL_PREFIX_HTTP = "http://%1$s:8787/%2$s/%3$s";

    /*Keys of the "search" view: the type alone, -1 songs, -2 singers*/
    List<String> QUERY_NEWEST_SONGS = Arrays.asList(String.valueOf(-1));
    List<String> QUERY_NEWEST_SINGERS = Arrays.asList(String.valueOf(-2));
}
