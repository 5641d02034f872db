/*
 * Holds one parsed search result as public fields and splits a trailing bracketed part off a name
 * to get a bare title and a year. The page parser in the search thread fills the fields and posts
 * the object to the UI thread.
 */
package app.movie.search;

import app.intent.TemplateUtils;

import java.io.Serializable;
import java.util.Arrays;

public class Movie implements Serializable
{
	public String movieUrl;
	public String imgUrl;
	public String rusName;
	public String name;
	public String title;
	/**
	 * Stays -1 when parseTitleAndYear finds no trailing bracket or cannot parse it.
	 */
	public int year = -1;
	public int duration;
	public String[] countries;
	public String[] genres;
	public float ratingValue;
	public int ratingCount;
	public float imdbRatingValue;
	public int imdbRatingCount;

	public String getRusTitle() 
	{
		final int yearStart = findYearStart(rusName);
		// Cuts off the '(' and the one character before it: in "Solaris (1972)" the '(' is at 8,
		// giving "Solaris". A wholly bracketed name comes back unchanged.
		return yearStart > 0 ? rusName.substring(0, yearStart - 1) : rusName;
	}

	// Index of the '(' opening a trailing "(...)" part, or -1
	public final int findYearStart(String name) 
	{
		final int nameLen = name.length();
		// An empty name throws here, since index -1 is read.
		if (name.charAt(nameLen - 1) != ')') return -1;
		for (int i = nameLen - 2; i >= 0; i--) 
		{
			if (name.charAt(i) == '(') return i;
		}
		return -1;
	}

	public final void parseTitleAndYear() 
	{
		// Reset first, so title stays empty unless a parsable year part is found.
		title = "";
		int yearStart = findYearStart(name);
		if (yearStart == -1) return;
		final String yearStr = name.substring(yearStart);
		float yr;
		try 
		{
			yr = TemplateUtils.parseNumber(yearStr);
		} 
		catch (Exception e) 
		{
			return;
		}
		year = (int) yr;
		// With the '(' at index 0 there is no title text, so title stays empty.
		if (yearStart > 0) 
			title = name.substring(0, yearStart - 1);
	}

	@Override
	public String toString()
	{
		return "Movie{"
				+ "movieUrl='" + movieUrl + '\''
				+ ", imgUrl='" + imgUrl + '\''
				+ ", rusName='" + rusName + '\''
				+ ", name='" + name + '\''
				+ ", duration=" + duration
				+ ", countries=" + Arrays.toString(countries)
				+ ", genres=" + Arrays.toString(genres)
				+ ", ratingValue=" + ratingValue
				+ ", ratingCount=" + ratingCount
				+ ", imdbRatingValue=" + imdbRatingValue
				+ ", imdbRatingCount=" + imdbRatingCount
				+ '}';
	}
}
