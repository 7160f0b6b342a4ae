// The example: starts the stand-in game with the mod in the game directory given (run/ by default), reads one
// command a line from standard input, runs it, ticks the client and prints what the player sees.
package standin.example;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import net.minecraft.class_2338;
import standin.Game;

/**
 * Input lines are read until the stream ends. Blank lines and lines that start with # are skipped
 * without ticking or printing.
 */
public final class Example {
	private Example() {
	}

	public static void main(final String[] args) throws Exception {
		// The game directory is the first argument, or run relative to the working directory.
		// Whatever start-up showed is printed before the first command is read.
		final Game game = Game.start(Path.of(args.length > 0 ? args[0] : "run"), true);
		game.shown().forEach(System.out::println);
		final BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line = input.readLine(); line != null; line = input.readLine()) {
			if (line.isBlank() || line.startsWith("#")) {
				continue;
			}
			System.out.println("> " + line);
			// A command that throws skips its tick, but what the player was shown is still printed
			// afterwards, so one bad line does not end the session.
			try {
				run(game, line.trim().split("\\s+", 0), line.trim());
				game.tick(1);
			} catch (Exception exception) {
				System.out.println("error: " + exception.getMessage());
			}
			game.shown().forEach(System.out::println);
		}
		System.exit(0);
	}

	/**
	 * words holds the trimmed line split on whitespace, and line holds the whole trimmed line, for
	 * arguments that may contain spaces. A missing word throws, and main catches it and reports
	 * it.
	 */
	private static void run(final Game game, final String[] words, final String line) throws Exception {
		switch (words[0]) {
			// Two corners are words 1 to 3 and 4 to 6, so in "fill 0 64 0 2 64 2 stone" the block
			// name is words[7].
			case "fill" -> game.fill(pos(words, 1), pos(words, 4), words[7]);
			case "blocks" -> print(game.blocks(pos(words, 1), pos(words, 4)));
			case "hold" -> game.hold(words[1]);
			case "attack" -> game.attack(pos(words, 1));
			case "use" -> game.use(pos(words, 1));
			case "keys" -> game.keys(Arrays.copyOfRange(words, 1, words.length));
			// With two numbers they are passed as given; otherwise -1, -1 goes in their place.
			case "screen" -> print(words.length > 2 ? game.screen(Integer.parseInt(words[1]), Integer.parseInt(words[2])) : game.screen(-1, -1));
			case "click" -> {
				// An all-digit target is clicked by number; anything else is clicked by its text,
				// inner spaces kept.
				final String target = line.substring("click".length()).trim();
				if (target.matches("\\d+")) {
					game.click(Integer.parseInt(target));
				} else {
					game.click(target);
				}
			}
			// The text is everything after the second word, spaces kept: "type 0 hello world"
			// passes 0 and "hello world". Without it the text is empty.
			case "type" -> game.type(Integer.parseInt(words[1]), line.split("\\s+", 3).length > 2 ? line.split("\\s+", 3)[2] : "");
			case "scroll" -> game.scroll(Double.parseDouble(words[1]));
			case "render" -> print(game.render());
			// main ticks once after every command, so "tick 5" runs 4 here plus that 1, and a bare
			// "tick" runs just the one.
			case "tick" -> game.tick(words.length > 1 ? Integer.parseInt(words[1]) - 1 : 0);
			case "dimension" -> game.dimension(words[1]);
			case "leave" -> game.leave();
			default -> throw new IllegalArgumentException("Unknown command " + words[0]);
		}
	}

	private static class_2338 pos(final String[] words, final int first) {
		return new class_2338(Integer.parseInt(words[first]), Integer.parseInt(words[first + 1]), Integer.parseInt(words[first + 2]));
	}

	private static void print(final List<String> lines) {
		lines.forEach(line -> System.out.println("  " + line));
	}
}
