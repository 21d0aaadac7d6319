/*
 * Parses and orders three-part version numbers (major.minor.sub) so that versions can be compared
 * numerically and used as sorted map keys. equals, hashCode and compareTo all use the same three
 * fields, so versions equal by compareTo are also equal by equals.
 */
package com.dalralix.jsd.api;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JSDVersion implements Comparable<JSDVersion>
{
    private final Integer   major;
    private final Integer   minor;
    private final Integer   sub;

    /**
     * Matches a run of digits, possibly empty, so find() succeeds at the start of any part and
     * only the leading digits are taken.
     */
    private static final Pattern NUMBER_PATTERN = Pattern.compile("\\d*");

    public JSDVersion (String version)
    {
        final String[] parts = version.split("\\.");
        this.major = getNumber(parts[0]);
        if (parts.length > 1)
            this.minor = getNumber(parts[1]);
        else
            this.minor = 0;
        if (parts.length > 2)
            this.sub = getNumber(parts[2]);
        else
            this.sub = 0;
    }

    private Integer getNumber(String numberPart)
    {
        final Matcher m = NUMBER_PATTERN.matcher(numberPart);
        if (m.find())
        {
            try
            {
                // For "10-SNAPSHOT" this yields 10; for "rc1" the match is empty, Integer.valueOf
                // throws and the part counts as 0, as does a digit run too large for an int.
                return Integer.valueOf(numberPart.substring(m.start(), m.end()));
            }
            catch (NumberFormatException ignored)
            {
                // ignored
            }
        }
        return 0;
    }

    public JSDVersion (int    major,
                       int    minor)
    {
        this (major, minor, 0);
    }

    public JSDVersion (int    major,
                       int    minor,
                       int    sub)
    {
        this.major  = major;
        this.minor  = minor;
        this.sub    = sub;
    }

    @Override
    public String toString()
    {
        return major + "." + minor + "." + sub;
    }

    @Override
    public int compareTo(JSDVersion o)
    {
        int majorCompare = major.compareTo(o.major);
        if (majorCompare != 0)
            return majorCompare;
        int minorCompare = minor.compareTo(o.minor);
        if (minorCompare != 0)
            return minorCompare;
        return sub.compareTo(o.sub);
    }

    @Override
    public boolean equals (Object o)
    {
        if (this == o)
            return true;
        if (!(o instanceof JSDVersion))
            return false;

        final JSDVersion version = (JSDVersion) o;

        if (!major.equals(version.major))
            return false;
        if (!minor.equals(version.minor))
            return false;
        if (!sub.equals(version.sub))
            return false;

        return true;
    }

    @Override
    public int hashCode ()
    {
        int result = major.hashCode();
        result = 31 * result + minor.hashCode();
        result = 31 * result + sub.hashCode();
        return result;
    }
}
