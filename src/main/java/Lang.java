public final class Lang {
	public static int language = 1;

	public static final int NAME = 0, SPIN = 1, PICK = 2, BANKRUPT = 3,
			SOLVED = 4, SOUND_ON = 5, SOUND_OFF = 6, EXIT = 7, SCORE = 8;

	// the texts of each language, indexed by its LANG digit
	static final String[][] TEXTS = {
			null,
			{ "English", "FIRE: spin", "Pick a letter", "Bankrupt", "Solved! FIRE: next",
					"#: sound on", "#: sound off", "Exit", "Score" },
			{ "Français", "FIRE : tourner", "Choisir une lettre", "Banqueroute",
					"Trouvé ! FIRE : suivant", "# : son activé", "# : son coupé",
					"Quitter", "Score" },
			{ "Español", "FIRE: girar", "Elige una letra", "Quiebra",
					"¡Resuelto! FIRE: otro", "#: sonido sí", "#: sonido no", "Salir",
					"Puntos" } };

	// puzzles of each language, each fits one row of tiles
	static final String[][] PUZZLES = { null,
			{ "GOOD MORNING", "TEA TIME", "HAPPY BIRTHDAY" },
			{ "CRÈME BRÛLÉE", "CAFÉ AU LAIT", "BONNE FÊTE" },
			{ "BUENOS DÍAS", "JAMÓN SERRANO", "MAÑANA" } };

	public static String text(int id) {
		return TEXTS[language][id];
	}
}
