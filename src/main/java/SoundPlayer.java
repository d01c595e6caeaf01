/*
 * Plays sounds through MIDP Players held in ten slots. playSound or playBytes closes whatever a
 * slot held and loads a new realized, prefetched player at volume 50. queueSlot then picks the
 * slot to play next, and run starts it. Slot arrays, the queued and current indices and the
 * current player are shared by these calls, which are synchronized except queueSlot. close
 * silences everything for good, while the canvas's soundEnabled flag, re-read by isEnabled on each
 * check, gates queueing and playing.
 */
import java.io.ByteArrayInputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

public final class SoundPlayer implements Runnable, PlayerListener {
	private int[] loopCounts;

	private int[] priorities;

	private int slotCount;

	private int nextIndex;

	private int currentIndex;

	private Player currentPlayer;

	private volatile boolean closed;

	private GameCanvas canvas;

	private Player[] players;
	
	public boolean wasStopped = false;
	
	public int playingIndex = -1;


	/**
	 * Type 1 maps to WAV, 3 to AMR, 9 to iMelody and any other value to MIDI.
	 */
	private static String mimeTypeOf(byte type) {
		if (type == 1) {
			return "audio/x-wav";
		}

		return type == 3 ? "audio/amr" : (type == 9 ? "audio/imelody"
				: "audio/midi");
	}

	/**
	 * The slotCount argument is ignored and every array gets ten entries; the player also
	 * registers itself as the canvas's soundPlayer.
	 */
	public SoundPlayer( GameCanvas canvas, int slotCount) {
		this.canvas = canvas;
		this.nextIndex = -1;
		this.currentIndex = -1;
		this.slotCount = 10;
		this.loopCounts = new int[10];
		this.priorities = new int[10];
		this.players = new Player[10];
		canvas.soundPlayer = this;
	}

	/**
	 * Always loads slot 9 as MIDI with loop count 1 and priority 0, whatever the arguments say;
	 * failures are swallowed, and if creation itself fails the slot stays empty.
	 */
	public final synchronized void playBytes(int slotId, byte[] data, byte type, int loopCount,
			int priority) {
		if (!closed) {

			if (players[9] != null) {
				stopSlot(9);
			}

			loopCounts[9] = 1;
			priorities[9] = 0;

			try {
				this.players[9] = Manager.createPlayer(
						new ByteArrayInputStream(data), mimeTypeOf((byte) 0));

				this.players[9].addPlayerListener(this);
				this.players[9].realize();
				this.players[9].prefetch();

				VolumeControl vc = (VolumeControl) players[9]
						.getControl("VolumeControl");

				vc.setLevel(50);

			} catch (Throwable t) {

			}

		}
	}

	public final synchronized void playSound(int slotid, int id, int loopcount,
			int priority) {
		if (!closed) {

			if (players[slotid] != null) {
				stopSlot(slotid);
			}

			// Loop count and priority are fixed at 1 and 0 regardless of the arguments; the
			// resource type is read at the low 10 bits of id.
			loopCounts[slotid] = 1;
			priorities[slotid] = 0;

			try {

				byte[] audioData = canvas.getSoundData(id);
				this.players[slotid] = Manager
						.createPlayer(new ByteArrayInputStream(audioData),
								mimeTypeOf(canvas.resourceTypes[id & 0x3ff]));

				this.players[slotid].addPlayerListener(this);
				this.players[slotid].realize();
				this.players[slotid].prefetch();

				VolumeControl vc = (VolumeControl) players[slotid]
						.getControl("VolumeControl");

				vc.setLevel(50);

			} catch (Throwable t) {
			}

		}
	}

	/**
	 * Queues the slot only when sound is enabled, the slot holds a player, its priority is at
	 * least that of any queued slot, and nothing is playing or the playing slot's priority is no
	 * higher. Every load sets priority 0, so ties pass and the latest request wins.
	 */
	public final void queueSlot(int slotid) {
		if (isEnabled() && players[slotid] != null
				&& (nextIndex < 0 || priorities[nextIndex] <= priorities[slotid])
				&& (currentPlayer == null
						|| currentPlayer.getState() != Player.STARTED
						|| priorities[currentIndex] <= priorities[slotid])) {

			nextIndex = slotid;

		}
	}

	public final synchronized void stopSlot(int slotid) {
		if (slotid == -1) {
			for (int i = 0; i < slotCount; ++i) {
				this.stopSlot(i);
			}
			return;
		}

		// A slot that is only queued also triggers stopCurrent, which clears both indices.
		if (currentIndex == slotid || nextIndex == slotid) {
			stopCurrent();
		}
		if (players[slotid] != null) {
			players[slotid].close();
			players[slotid] = null;
		}
	}

	public final synchronized void stopCurrent() {
		if (currentPlayer != null) {
			try {
				if (currentPlayer.getState() == Player.STARTED) {

					currentPlayer.stop();
					// wasStopped becomes true only when a started player is stopped here;
					// playerUpdate clears it on end of media.
					wasStopped = true;	
					
				}
			} catch (Throwable t) {
			}

			currentPlayer = null;
		}

		nextIndex = -1;
		currentIndex = -1;
	}

	public final synchronized void close() {
		if (!closed) {
			closed = true;
			stopSlot(-1);
		}
	}

	public final void playerUpdate(Player p, String event, Object eventData) {
		
		if (event == PlayerListener.END_OF_MEDIA) {
		    wasStopped = false;
		}

	}

	public final boolean isEnabled() {
		// Refreshes the canvas settings before reading soundEnabled, so each check sees the
		// current flag.
		canvas.syncSettings(false);

		return !closed && canvas.soundEnabled;
	}

	/**
	 * The queue is cleared before prefetching, so a slot that fails to prefetch or start is
	 * dropped; currentIndex and currentPlayer change only after a successful start.
	 */
	public final synchronized void run() {
		if (isEnabled()) {
			int slot = nextIndex;

			if (slot >= 0) {
				if (currentIndex >= 0) {
					stopCurrent();
				}

				nextIndex = -1;

				Player player = players[slot];

				try {
					player.prefetch();
				} catch (Throwable t) {
					return;
				}

				try {
					player.setMediaTime(0L);
				} catch (Throwable t) {
				}

				try {
					player.setLoopCount(loopCounts[slot]);
				} catch (Throwable t) {
				}

				try {
					player.start();
					playingIndex = slot;
					
				} catch (Throwable t) {
					return;
				}

				currentIndex = slot;
				currentPlayer = player;
			}
		}
	}

	/**
	 * Acts only on a change: stops what is playing, then stores the new flag through
	 * syncSettings(true).
	 */
	public final void setEnabled(boolean enabled) {
		if (isEnabled() != enabled) {
			this.stopCurrent();
			this.canvas.soundEnabled = enabled;
			this.canvas.syncSettings(true);
		}
	}
}
