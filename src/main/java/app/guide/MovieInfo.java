package app.guide;

import java.util.Locale;

/** A movie's or series' details as the portal's get_vod_info / get_series_info give them. */
public class MovieInfo {
    public String title;
    public String coverUrl;
    public String backdropUrl;
    public String trailerKey;
    public String genre;
    public String plot;
    public String cast;
    public String director;
    public String releaseDate;
    public String tmdbId;
    public String durationSecs;
    /** Rating; -1 = none. */
    public double rating = -1;
    /** Duration in seconds. */
    public long duration;

    /** The plot, then the genre, cast, director and release date the portal gave, one a line. */
    public String getDescription() {
        StringBuilder text = new StringBuilder(plot == null ? "" : plot);
        // Each label is paired with its value. Null or blank values are skipped, so no empty
        // "Cast:" line appears.
        String[][] lines = {{"Genre", genre}, {"Cast", cast}, {"Director", director}, {"Release date", releaseDate}};
        for (String[] line : lines) {
            if (line[1] != null && !line[1].trim().isEmpty()) {
                // A newline goes before a line only when text already exists, so a missing plot
                // leaves no leading blank line. For example, plot "A" and genre "Drama" give
                // "A\nGenre: Drama".
                text.append(text.length() > 0 ? "\n" : "").append(line[0]).append(": ").append(line[1]);
            }
        }
        return text.toString();
    }

    public double getRating() {
        return rating;
    }

    public String getTrailerKey() {
        return trailerKey;
    }

    /** The duration as "1h 52m" (or "52m"); null when unknown. */
    public String getDurationText() {
        long seconds = duration;
        // A positive duration wins. The text field is the fallback, and text that does not parse
        // gives null.
        if (seconds <= 0 && durationSecs != null) {
            try {
                seconds = Long.parseLong(durationSecs.trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }
        if (seconds <= 0) {
            return null;
        }
        // Whole minutes are taken, so under 60 s gives "0m". For example, 6720 s = 112 min gives
        // "1h 52m", and 3120 s gives "52m".
        long minutes = seconds / 60;
        if (minutes >= 60) {
            return String.format(Locale.US, "%dh %dm", minutes / 60, minutes % 60);
        }
        return String.format(Locale.US, "%dm", minutes);
    }
}
