package app;

import java.util.Vector;

import javax.microedition.lcdui.Font;

/**
 * Breaks a text into lines no wider than a given width, at spaces and at every '\n'. A part
 * between two '\n' that holds no word gives a blank line. A word wider than the width alone is
 * cut between characters.
 */
public final class TextLayout {
	private Vector lines = new Vector();

	public final void wrap(String text, int width, Font font) {
		lines = new Vector();
		int start = 0;
		while (start <= text.length()) {
			int end = text.indexOf('\n', start);
			if (end < 0) {
				end = text.length();
			}
			wrapParagraph(text.substring(start, end), width, font);
			start = end + 1;
		}
	}

	private void wrapParagraph(String text, int width, Font font) {
		String line = "";
		int pos = 0;
		while (pos < text.length()) {
			if (text.charAt(pos) == ' ') {
				pos++;
				continue;
			}
			int end = text.indexOf(' ', pos);
			if (end < 0) {
				end = text.length();
			}
			String word = text.substring(pos, end);
			pos = end;
			String joined = line.length() == 0 ? word : line + " " + word;
			if (font.stringWidth(joined) <= width) {
				line = joined;
				continue;
			}
			if (line.length() > 0) {
				lines.addElement(line);
			}
			// cut a word that is wider than the whole line
			while (word.length() > 1 && font.stringWidth(word) > width) {
				int cut = word.length() - 1;
				while (cut > 1 && font.stringWidth(word.substring(0, cut)) > width) {
					cut--;
				}
				lines.addElement(word.substring(0, cut));
				word = word.substring(cut);
			}
			line = word;
		}
		lines.addElement(line);
	}

	public final Vector getLines() {
		return lines;
	}
}
