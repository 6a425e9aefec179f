/*
 * Runs the driving-school quiz screen as a state machine of mode (menu, tutorial, test, game) and
 * phase (idle, loading, intro, title, running, result, over), driven by key presses and by Worker
 * threads. Each Worker runs one task: a 300 ms blink and timer loop calling tick, a 100 ms loop
 * calling advance for the score count-up or crash animation, a background load followed by
 * finishLoad, or one delay followed by finishTransition. Those callbacks are synchronized and act
 * only when the calling thread is still the one stored in animator, updater, loader or transition,
 * so replacing or nulling a field silences its old thread. begin() must run first, because its
 * menu load creates the scene database, selector, route, tallies, images and off-screen buffer
 * that later rounds use. A round starts in startRound and ends in endRound through a '#' answer
 * or, in test and game, the time limit; paint draws what the current mode and phase call for, and
 * game best scores persist in the "score" record store.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public class GameCanvas extends FullCanvas {
	final private byte LEVEL_EASY = 0;
	final private byte LEVEL_NORMAL = 1;
	final private byte LEVEL_HARD = 2;
	final private byte LEVEL_EXTRA = 3;
	/**
	 * Phase codes: the menu goes idle, loading, intro, title, then running, while a round goes
	 * idle, loading, running, result, and a test or game ends in over.
	 */
	final private byte PHASE_IDLE = 0;
	final private byte PHASE_INTRO = 1;
	final private byte PHASE_TITLE = 2;
	final private byte PHASE_LOADING = 3;
	final private byte PHASE_RUNNING = 4;
	final private byte PHASE_RESULT = 5;
	final private byte PHASE_OVER = 6;
	final private byte MODE_MENU = 0;
	final private byte MODE_TUTORIAL = 1;
	final private byte MODE_TEST = 2;
	final private byte MODE_GAME = 3;
	final private byte OUTCOME_PASS = 0;
	final private byte OUTCOME_FAIL = 1;
	final private byte OUTCOME_QUIT = 2;
	/**
	 * Round time limit and time used in the current round, both in milliseconds; game mode cuts
	 * timeLimit after every pass, and tick ends the round with OUTCOME_QUIT once elapsed reaches
	 * it.
	 */
	private long timeLimit, elapsed;
	/**
	 * Rounds in a test and rounds finished so far; drawLanes lights one lane per finished round
	 * plus the round in play.
	 */
	private int stageCount, stagesDone;
	/**
	 * pending is the score still to be added after a passed game round and step is how much
	 * advance moves into score on each 100 ms tick; bestScore mirrors the record store.
	 */
	private int score, bestScore, pending, step;
	/**
	 * Crash animation frame, counted from 1 up to settings.lastCrashFrame by advance and read by
	 * drawCars.
	 */
	private byte animFrame;
	/**
	 * Clock time at which the current round began; tick pushes it forward while the canvas is
	 * hidden so elapsed leaves that time out.
	 */
	private long roundStart;
	/**
	 * startTime is set when a load worker begins, letting finishLoad tell how long the load took.
	 */
	private long startTime, lastTime;
	/**
	 * running keeps the blink loop alive and fetching the advance loop; clearing either ends that
	 * loop after its current sleep. paused is the tutorial pause toggled by '0', newBest marks a
	 * record set by the last game, blinkOn toggles the traffic lights.
	 */
	private boolean running, fetching, paused, newBest, blinkOn;
	private byte mode, phase, outcome;
	/**
	 * Tally per outcome code for the current test, indexed by OUTCOME_PASS, OUTCOME_FAIL and
	 * OUTCOME_QUIT.
	 */
	private int[] outcomeCounts;
	private int width, height;
	/**
	 * Screen position of the scene buffer's top-left corner, computed per mode in the start
	 * methods.
	 */
	private int offsetX, offsetY;
	/**
	 * buffer holds the static picture of the current scene, drawn once by renderScene and copied
	 * on each paint; splash and logo are dropped once their phase ends.
	 */
	private Image splashImage, logoImage, buffer;
	private Image[] carImages;
	/**
	 * The current thread of each role; a Worker whose field has been replaced or nulled finds its
	 * callbacks ignored, which is how rounds and screens cancel older timers.
	 */
	private Worker animator, updater, loader, transition;
	private ProblemDatabase sceneFactory;
	/**
	 * scene is the problem on show and player the route entered with the number keys, checked
	 * against it by containsRoute.
	 */
	private Problem scene;
	private RandomSelector randomSelector;
	private Route player;
	private Settings settings;
	private DrivingSchoolMidlet midlet;
	private MenuScreen menu;

	/**
	 * Caches the screen size once; the offsets and the whole HUD layout derive from these two
	 * values.
	 */
	public GameCanvas(DrivingSchoolMidlet midlet) {
		width = getWidth();
		height = getHeight();
		this.midlet = midlet;
		settings = Settings.getInstance();
		menu = new MenuScreen(midlet, this);
	}

	/**
	 * Enters the menu's idle phase and forces the loading text onto the screen with
	 * serviceRepaints before the menu load starts, which then leads through the intro and title
	 * phases to the menu. Because begin holds the lock, the new loader cannot pass the identity
	 * check in finishLoad until begin has stored it in the field.
	 */
	public synchronized void begin() {
		mode = MODE_MENU;
		phase = PHASE_IDLE;
		repaint();
		serviceRepaints();
		// Each Worker subclass fixes its task, and any delay, before calling start() in its
		// initializer; this loader runs the menu branch of load() and then finishLoad.
		loader = new Worker() {
			private byte task = 2;
			{
				start();
			}
			public void run() {
				try {
					switch (task) {
						case 0:
							while (isRunning(GameCanvas.this)) {
								sleep(delay);
								tick();
							}
							break;
						case 1:
							while (isFetching(GameCanvas.this)) {
								sleep(delay);
								advanceFromThread(GameCanvas.this);
							}
							break;
						case 2:
							setStartTime(GameCanvas.this, System.currentTimeMillis());
							load();
							finishLoad();
							break;
						case 3:
							setLastTime(GameCanvas.this, System.currentTimeMillis());
							sleep(delay);
							finishTransition();
							break;
					}
				} catch (InterruptedException ignored) {}
			}
		};
	}

	/**
	 * Starts a tutorial: tick only blinks in this mode, so there is no time limit, and '0' may
	 * pause to show the scene's first route.
	 */
	public synchronized void startTutorial() {
		reset();
		mode = MODE_TUTORIAL;
		phase = PHASE_IDLE;
		// Centres the scene between the margins, never starting left of or above the screen edge.
		// With width 176, leftMargin and rightMargin of 2 and a 160 px scene: 2 + (172 - 160)/2 = 8.
		int availableWidth = width - settings.leftMargin - settings.rightMargin;
		int availableHeight = height - settings.topMargin - settings.bottomMargin;
		offsetX = Math.max(0, settings.leftMargin + (availableWidth - settings.palette.width) / 2);
		offsetY = Math.max(0, settings.topMargin + (availableHeight - settings.palette.height) / 2);
		// If a loader is still running, setting PHASE_LOADING lets its finishLoad start the round;
		// otherwise a new loader picks and draws a scene, moving the phase from idle to loading
		// itself.
		if (loader != null) {
			phase = PHASE_LOADING;
		} else {
			loader = new Worker() {
				private byte task = 2;
				{
					start();
				}
				public void run() {
					try {
						switch (task) {
							case 0:
								while (isRunning(GameCanvas.this)) {
									sleep(delay);
									tick();
								}
								break;
							case 1:
								while (isFetching(GameCanvas.this)) {
									sleep(delay);
									advanceFromThread(GameCanvas.this);
								}
								break;
							case 2:
								setStartTime(GameCanvas.this, System.currentTimeMillis());
								load();
								finishLoad();
								break;
							case 3:
								setLastTime(GameCanvas.this, System.currentTimeMillis());
								sleep(delay);
								finishTransition();
								break;
						}
					} catch (InterruptedException ignored) {}
				}
			};
		}
		// Shows this canvas in place of the menu screen; the loading text stays up until
		// finishLoad calls startRound.
		Display.getDisplay(midlet).setCurrent(this);
		repaint();
	}

	/**
	 * Starts a test of settings.testStageCount timed rounds, clearing the per-outcome tallies that
	 * drawTestResult reports at the end.
	 */
	public synchronized void startTest() {
		reset();
		mode = MODE_TEST;
		phase = PHASE_IDLE;
		timeLimit = settings.testTimeLimit;
		stageCount = settings.testStageCount;
		stagesDone = 0;
		// outcomeCounts is created by the menu load, so this needs begin() to have finished loading.
		outcomeCounts[0] = 0;
		outcomeCounts[1] = 0;
		outcomeCounts[2] = 0;
		// Test reserves room on the right for the stage column and the time gauge, matching
		// the x positions in drawLanes and drawGauge.
		int availableWidth = width - settings.leftMargin - settings.rightMargin * 2 - settings.columnWidth * 2 - settings.columnGap;
		int availableHeight = height - settings.topMargin - settings.bottomMargin;
		offsetX = Math.max(0, settings.leftMargin + (availableWidth - settings.palette.width) / 2);
		offsetY = Math.max(0, settings.topMargin + (availableHeight - settings.palette.height) / 2);
		// Same loader hand-off as in startTutorial.
		if (loader != null) {
			phase = PHASE_LOADING;
		} else {
			loader = new Worker() {
				private byte task = 2;
				{
					start();
				}
				public void run() {
					try {
						switch (task) {
							case 0:
								while (isRunning(GameCanvas.this)) {
									sleep(delay);
									tick();
								}
								break;
							case 1:
								while (isFetching(GameCanvas.this)) {
									sleep(delay);
									advanceFromThread(GameCanvas.this);
								}
								break;
							case 2:
								setStartTime(GameCanvas.this, System.currentTimeMillis());
								load();
								finishLoad();
								break;
							case 3:
								setLastTime(GameCanvas.this, System.currentTimeMillis());
								sleep(delay);
								finishTransition();
								break;
						}
					} catch (InterruptedException ignored) {}
				}
			};
		}
		Display.getDisplay(midlet).setCurrent(this);
		repaint();
	}

	/**
	 * Starts a game: the time limit begins at settings.gameTimeLimit and shrinks after each pass,
	 * and the game runs until a round is failed, timed out, or the limit drops to zero or below.
	 */
	public synchronized void startGame() {
		reset();
		mode = MODE_GAME;
		phase = PHASE_IDLE;
		timeLimit = settings.gameTimeLimit;
		stagesDone = 0;
		score = 0;
		newBest = false;
		// Game mode reserves room for the time gauge only.
		int availableWidth = width - settings.leftMargin - settings.rightMargin * 2 - settings.columnWidth;
		int availableHeight = height - settings.topMargin - settings.bottomMargin;
		offsetX = Math.max(0, settings.leftMargin + (availableWidth - settings.palette.width) / 2);
		offsetY = Math.max(0, settings.topMargin + (availableHeight - settings.palette.height) / 2);
		if (loader != null) {
			phase = PHASE_LOADING;
		} else {
			loader = new Worker() {
				private byte task = 2;
				{
					start();
				}
				public void run() {
					try {
						switch (task) {
							case 0:
								while (isRunning(GameCanvas.this)) {
									sleep(delay);
									tick();
								}
								break;
							case 1:
								while (isFetching(GameCanvas.this)) {
									sleep(delay);
									advanceFromThread(GameCanvas.this);
								}
								break;
							case 2:
								setStartTime(GameCanvas.this, System.currentTimeMillis());
								load();
								finishLoad();
								break;
							case 3:
								setLastTime(GameCanvas.this, System.currentTimeMillis());
								sleep(delay);
								finishTransition();
								break;
						}
					} catch (InterruptedException ignored) {}
				}
			};
		}
		Display.getDisplay(midlet).setCurrent(this);
		repaint();
	}

	/**
	 * Called every 300 ms by the animator; only the current animator counts, so a loop left over
	 * from an ended round, which keeps sleeping while running is true, changes nothing. In test
	 * and game it measures elapsed time and ends the round at the limit; in tutorial it only flips
	 * blinkOn.
	 */
	public synchronized void tick() {
		if (Thread.currentThread() == animator) {
			if (mode == MODE_GAME || mode == MODE_TEST) {
				if (phase == PHASE_RUNNING) {
					if (!isShown()) {
						// Time spent hidden does not count against the limit
						roundStart += animator.delay;
					} else {
						elapsed = System.currentTimeMillis() - roundStart;
						// The limit is checked only once per 300 ms tick, so a round can overrun
						// it by up to one tick; drawHud clamps the gauge at zero for that case.
						if (elapsed >= timeLimit) {
							endRound(OUTCOME_QUIT);
						} else {
							blinkOn = !blinkOn;
							repaint();
						}
					}
				}
			} else if (mode == MODE_TUTORIAL) {
				if (phase == PHASE_RUNNING && isShown()) {
					blinkOn = !blinkOn;
					repaint();
				}
			}
		}
	}

	/**
	 * Driven every 100 ms by the updater during PHASE_RESULT. In game mode it counts pending into
	 * score, in the other modes it steps the crash animation; at the end of either it re-checks
	 * each tick until loader is null, so the next round never starts before the next scene has
	 * finished drawing into the buffer.
	 */
	private synchronized void advance() {
		if (Thread.currentThread() == updater && phase == PHASE_RESULT) {
			if (mode == MODE_GAME) {
				if (pending == 0) {
					if (loader == null) {
						fetching = false;
						updater = null;
						// A pass with time left continues on the scene just loaded; otherwise the
						// game ends here, so a pass that shrank the limit to zero or below still
						// records its score.
						if (outcome == OUTCOME_PASS && timeLimit > 0L) {
							startRound(true);
						} else {
							keepBest();
							phase = PHASE_OVER;
							repaint();
						}
					}
				} else {
					// Example: pending 29 with step 5 adds 5, 5, 5, 5, 5 and then the remaining 4,
					// so six ticks bring pending to 0.
					int increment = pending > step ? step : pending;
					pending -= increment;
					score += increment;
					repaint();
				}
			} else {
				// The crash animation runs frames 1 to settings.lastCrashFrame. Then, once any pending
				// load is done, a tutorial replays the same scene keeping the entered route, while a
				// test moves on or ends.
				if (animFrame == settings.lastCrashFrame) {
					if (loader == null) {
						fetching = false;
						updater = null;
						if (mode == MODE_TUTORIAL) {
							startRound(false);
						} else if (stagesDone < stageCount) {
							startRound(true);
						} else {
							phase = PHASE_OVER;
							repaint();
						}
					}
				} else {
					animFrame++;
					repaint();
				}
			}
		}
	}

	/**
	 * Runs on a loader thread without the lock. The menu load builds everything later rounds need
	 * and reads the stored best score. A later load in the idle phase calls resetCurrent on the
	 * selector before drawing a scene; in the result phase it draws the next scene while the
	 * result is still shown. Any failure, including an image resource that cannot be created, goes
	 * to fail.
	 */
	public void load() {
		try {
			if (mode == MODE_MENU) {
				if (phase == PHASE_IDLE) {
					phase = PHASE_LOADING;
					sceneFactory = ProblemDatabase.getInstance();
					randomSelector = new RandomSelector(sceneFactory.getProblemCount());
					scene = new Problem();
					player = new Route();
					outcomeCounts = new int[3];
					splashImage = Image.createImage("/images/splash.png");
					logoImage = Image.createImage("/images/logo.png");
					carImages = new Image[4];
					carImages[0] = Image.createImage("/images/actor/car1.png");
					carImages[1] = Image.createImage("/images/actor/car2.png");
					carImages[2] = Image.createImage("/images/actor/crash1.png");
					carImages[3] = Image.createImage("/images/actor/crash2.png");
					// The buffer has the palette size, the same size the start methods centre on
					// screen.
					buffer = Image.createImage(settings.palette.width, settings.palette.height);
					loadBest();
				}
			} else if (phase == PHASE_IDLE) {
				phase = PHASE_LOADING;
				randomSelector.resetCurrent();
				renderScene();
			} else if (phase == PHASE_RESULT) {
				renderScene();
			}
		} catch (Exception exception) {
			fail(exception);
		}
	}

	/**
	 * Runs on the loader after load(); only the current loader continues, and clearing the field
	 * is what lets advance, which waits for loader to be null, go on.
	 */
	public synchronized void finishLoad() {
		if (Thread.currentThread() == loader) {
			loader = null;
			if (mode == MODE_MENU) {
				if (phase == PHASE_LOADING) {
					// The splash stays up for settings.startTimeLimit ms before finishTransition
					// moves to the title.
					phase = PHASE_INTRO;
					transition = new Worker() {
						private byte task = 3;
						{
							delay = settings.startTimeLimit;
							start();
						}
						public void run() {
							try {
								switch (task) {
									case 0:
										while (isRunning(GameCanvas.this)) {
											sleep(delay);
											tick();
										}
										break;
									case 1:
										while (isFetching(GameCanvas.this)) {
											sleep(delay);
											advanceFromThread(GameCanvas.this);
										}
										break;
									case 2:
										setStartTime(GameCanvas.this, System.currentTimeMillis());
										load();
										finishLoad();
										break;
									case 3:
										setLastTime(GameCanvas.this, System.currentTimeMillis());
										sleep(delay);
										finishTransition();
										break;
								}
							} catch (InterruptedException ignored) {}
						}
					};
					repaint();
				}
			} else if (mode == MODE_TUTORIAL) {
				if (phase == PHASE_LOADING) {
					startRound(true);
				} else if (phase == PHASE_RESULT) {
					// Keeps the correct-answer message up: if the load took more than 900 ms the
					// next round starts now, otherwise a transition waits a further 900 ms, so a
					// 300 ms load shows the message for about 1200 ms in all.
					long sinceStart = System.currentTimeMillis() - startTime;
					if (sinceStart > 900L) {
						startRound(true);
					} else {
						transition = new Worker() {
							private byte task = 3;
							{
								delay = 900L;
								start();
							}
							public void run() {
								try {
									switch (task) {
										case 0:
											while (isRunning(GameCanvas.this)) {
												sleep(delay);
												tick();
											}
											break;
										case 1:
											while (isFetching(GameCanvas.this)) {
												sleep(delay);
												advanceFromThread(GameCanvas.this);
											}
											break;
										case 2:
											setStartTime(GameCanvas.this, System.currentTimeMillis());
											load();
											finishLoad();
											break;
										case 3:
											setLastTime(GameCanvas.this, System.currentTimeMillis());
											sleep(delay);
											finishTransition();
											break;
									}
								} catch (InterruptedException ignored) {}
							}
						};
					}
				}
			} else if (mode == MODE_TEST) {
				if (phase == PHASE_LOADING) {
					startRound(true);
				} else if (phase == PHASE_RESULT && outcome != OUTCOME_FAIL) {
					long sinceStart = System.currentTimeMillis() - startTime;
					if (sinceStart > 900L) {
						startRound(true);
					} else {
						transition = new Worker() {
							private byte task = 3;
							{
								delay = 900L;
								start();
							}
							public void run() {
								try {
									switch (task) {
										case 0:
											while (isRunning(GameCanvas.this)) {
												sleep(delay);
												tick();
											}
											break;
										case 1:
											while (isFetching(GameCanvas.this)) {
												sleep(delay);
												advanceFromThread(GameCanvas.this);
											}
											break;
										case 2:
											setStartTime(GameCanvas.this, System.currentTimeMillis());
											load();
											finishLoad();
											break;
										case 3:
											setLastTime(GameCanvas.this, System.currentTimeMillis());
											sleep(delay);
											finishTransition();
											break;
									}
								} catch (InterruptedException ignored) {}
							}
						};
					}
				}
			} else if (mode == MODE_GAME) {
				// After a game round, advance starts the next round once the score count-up ends,
				// so only the first load of a game acts here.
				if (phase == PHASE_LOADING) {
					startRound(true);
				}
			}
		}
	}

	/**
	 * Runs when a transition worker's delay ends; only the current transition acts, and clearing
	 * the field first lets this call schedule the next one.
	 */
	public synchronized void finishTransition() {
		if (Thread.currentThread() == transition) {
			transition = null;
			if (mode == MODE_MENU) {
				// Intro and title each last settings.startTimeLimit ms, and each image is released
				// as soon as it is no longer painted.
				if (phase == PHASE_INTRO) {
					phase = PHASE_TITLE;
					splashImage = null;
					transition = new Worker() {
						private byte task = 3;
						{
							delay = settings.startTimeLimit;
							start();
						}
						public void run() {
							try {
								switch (task) {
									case 0:
										while (isRunning(GameCanvas.this)) {
											sleep(delay);
											tick();
										}
										break;
									case 1:
										while (isFetching(GameCanvas.this)) {
											sleep(delay);
											advanceFromThread(GameCanvas.this);
										}
										break;
									case 2:
										setStartTime(GameCanvas.this, System.currentTimeMillis());
										load();
										finishLoad();
										break;
									case 3:
										setLastTime(GameCanvas.this, System.currentTimeMillis());
										sleep(delay);
										finishTransition();
										break;
								}
							} catch (InterruptedException ignored) {}
						}
					};
					repaint();
				} else if (phase == PHASE_TITLE) {
					phase = PHASE_RUNNING;
					logoImage = null;
					// Hands control to the menu screen; with PHASE_RUNNING in menu mode, paint
					// draws only the background.
					menu.showMenu(false);
				}
			} else if (mode == MODE_TUTORIAL) {
				if (phase == PHASE_RESULT) {
					// A passed round starts the new scene with a cleared route; any other outcome
					// keeps the entered route.
					startRound(outcome == OUTCOME_PASS);
				}
			} else if (mode == MODE_TEST) {
				if (phase == PHASE_RESULT) {
					// On the last stage a pass or timeout arrives here straight from endRound with
					// no load, so the test ends and the summary is drawn.
					if (stagesDone < stageCount) {
						startRound(true);
					} else {
						phase = PHASE_OVER;
						repaint();
					}
				}
			}
		}
	}

	/**
	 * Called only from synchronized methods. Starts a round on the scene already in the buffer:
	 * clears the route and the pause unless resetPlayer is false, restarts the clock with the
	 * lights on, and starts a new 300 ms animator.
	 */
	private void startRound(boolean resetPlayer) {
		phase = PHASE_RUNNING;
		if (resetPlayer) {
			player.clear();
			paused = false;
		}
		blinkOn = true;
		roundStart = System.currentTimeMillis();
		elapsed = 0L;
		running = true;
		// The new animator replaces any earlier one; an old loop still sleeping because running
		// was set true again fails tick's identity check.
		animator = new Worker() {
			private byte task = 0;
			{
				delay = 300L;
				start();
			}
			public void run() {
				try {
					switch (task) {
						case 0:
							while (isRunning(GameCanvas.this)) {
								sleep(delay);
								tick();
							}
							break;
						case 1:
							while (isFetching(GameCanvas.this)) {
								sleep(delay);
								advanceFromThread(GameCanvas.this);
							}
							break;
						case 2:
							setStartTime(GameCanvas.this, System.currentTimeMillis());
							load();
							finishLoad();
							break;
						case 3:
							setLastTime(GameCanvas.this, System.currentTimeMillis());
							sleep(delay);
							finishTransition();
							break;
					}
				} catch (InterruptedException ignored) {}
			}
		};
		repaint();
	}

	/**
	 * Moves a running round to PHASE_RESULT once; the phase check makes a second call, such as a
	 * timeout landing just after a '#' press, do nothing. Clearing running and animator stops the
	 * blink loop before any follow-up worker starts.
	 */
	private synchronized void endRound(byte outcomeCode) {
		if (mode == MODE_TUTORIAL) {
			if (phase == PHASE_RUNNING) {
				phase = PHASE_RESULT;
				outcome = outcomeCode;
				running = false;
				animator = null;
				// Tutorial: a pass loads the next scene in the background, while a fail plays the
				// crash animation and advance then replays the same scene.
				if (outcomeCode == OUTCOME_PASS) {
					loader = new Worker() {
						private byte task = 2;
						{
							start();
						}
						public void run() {
							try {
								switch (task) {
									case 0:
										while (isRunning(GameCanvas.this)) {
											sleep(delay);
											tick();
										}
										break;
									case 1:
										while (isFetching(GameCanvas.this)) {
											sleep(delay);
											advanceFromThread(GameCanvas.this);
										}
										break;
									case 2:
										setStartTime(GameCanvas.this, System.currentTimeMillis());
										load();
										finishLoad();
										break;
									case 3:
										setLastTime(GameCanvas.this, System.currentTimeMillis());
										sleep(delay);
										finishTransition();
										break;
								}
							} catch (InterruptedException ignored) {}
						}
					};
				} else if (outcomeCode == OUTCOME_FAIL) {
					animFrame = 1;
					fetching = true;
					// The crash animation ticks every 100 ms through frames 1 to
					// settings.lastCrashFrame, so it lasts about lastCrashFrame times 100 ms.
					updater = new Worker() {
						private byte task = 1;
						{
							delay = 100L;
							start();
						}
						public void run() {
							try {
								switch (task) {
									case 0:
										while (isRunning(GameCanvas.this)) {
											sleep(delay);
											tick();
										}
										break;
									case 1:
										while (isFetching(GameCanvas.this)) {
											sleep(delay);
											advanceFromThread(GameCanvas.this);
										}
										break;
									case 2:
										setStartTime(GameCanvas.this, System.currentTimeMillis());
										load();
										finishLoad();
										break;
									case 3:
										setLastTime(GameCanvas.this, System.currentTimeMillis());
										sleep(delay);
										finishTransition();
										break;
								}
							} catch (InterruptedException ignored) {}
						}
					};
				}
				repaint();
			}
		} else if (mode == MODE_TEST) {
			if (phase == PHASE_RUNNING) {
				phase = PHASE_RESULT;
				outcome = outcomeCode;
				running = false;
				animator = null;
				// Outcome codes 0 to 2 index outcomeCounts directly, so they must stay within its
				// length of 3.
				outcomeCounts[outcomeCode]++;
				// Last stage: a pass or timeout waits 900 ms on a transition before the summary,
				// while a fail plays the crash animation first. Earlier stages load the next
				// scene, and a fail also runs the crash animation alongside that load.
				if (++stagesDone == stageCount) {
					if (outcomeCode != OUTCOME_FAIL) {
						transition = new Worker() {
							private byte task = 3;
							{
								delay = 900L;
								start();
							}
							public void run() {
								try {
									switch (task) {
										case 0:
											while (isRunning(GameCanvas.this)) {
												sleep(delay);
												tick();
											}
											break;
										case 1:
											while (isFetching(GameCanvas.this)) {
												sleep(delay);
												advanceFromThread(GameCanvas.this);
											}
											break;
										case 2:
											setStartTime(GameCanvas.this, System.currentTimeMillis());
											load();
											finishLoad();
											break;
										case 3:
											setLastTime(GameCanvas.this, System.currentTimeMillis());
											sleep(delay);
											finishTransition();
											break;
									}
								} catch (InterruptedException ignored) {}
							}
						};
					} else {
						animFrame = 1;
						fetching = true;
						updater = new Worker() {
							private byte task = 1;
							{
								delay = 100L;
								start();
							}
							public void run() {
								try {
									switch (task) {
										case 0:
											while (isRunning(GameCanvas.this)) {
												sleep(delay);
												tick();
											}
											break;
										case 1:
											while (isFetching(GameCanvas.this)) {
												sleep(delay);
												advanceFromThread(GameCanvas.this);
											}
											break;
										case 2:
											setStartTime(GameCanvas.this, System.currentTimeMillis());
											load();
											finishLoad();
											break;
										case 3:
											setLastTime(GameCanvas.this, System.currentTimeMillis());
											sleep(delay);
											finishTransition();
											break;
									}
								} catch (InterruptedException ignored) {}
							}
						};
					}
				} else {
					loader = new Worker() {
						private byte task = 2;
						{
							start();
						}
						public void run() {
							try {
								switch (task) {
									case 0:
										while (isRunning(GameCanvas.this)) {
											sleep(delay);
											tick();
										}
										break;
									case 1:
										while (isFetching(GameCanvas.this)) {
											sleep(delay);
											advanceFromThread(GameCanvas.this);
										}
										break;
									case 2:
										setStartTime(GameCanvas.this, System.currentTimeMillis());
										load();
										finishLoad();
										break;
									case 3:
										setLastTime(GameCanvas.this, System.currentTimeMillis());
										sleep(delay);
										finishTransition();
										break;
								}
							} catch (InterruptedException ignored) {}
						}
					};
					if (outcomeCode == OUTCOME_FAIL) {
						animFrame = 1;
						fetching = true;
						updater = new Worker() {
							private byte task = 1;
							{
								delay = 100L;
								start();
							}
							public void run() {
								try {
									switch (task) {
										case 0:
											while (isRunning(GameCanvas.this)) {
												sleep(delay);
												tick();
											}
											break;
										case 1:
											while (isFetching(GameCanvas.this)) {
												sleep(delay);
												advanceFromThread(GameCanvas.this);
											}
											break;
										case 2:
											setStartTime(GameCanvas.this, System.currentTimeMillis());
											load();
											finishLoad();
											break;
										case 3:
											setLastTime(GameCanvas.this, System.currentTimeMillis());
											sleep(delay);
											finishTransition();
											break;
									}
								} catch (InterruptedException ignored) {}
							}
						};
					}
				}
				repaint();
			}
		} else if (mode == MODE_GAME && phase == PHASE_RUNNING) {
			phase = PHASE_RESULT;
			outcome = outcomeCode;
			running = false;
			animator = null;
			stagesDone++;
			if (outcomeCode == OUTCOME_PASS) {
				// The award is 5 points plus one per full 500 ms left: 8000 ms used of 20000 gives
				// 5 + 24 = 29, counted up 5 per tick. The base of 5 keeps step at least 1, so the
				// count-up always ends.
				pending = 5 + (int) Math.max(0L, (timeLimit - elapsed) / 500L);
				step = pending / 5;
				// Each pass shortens the next round by gameTimeLimitCut; once the limit is zero or
				// less no scene is loaded and advance ends the game after the count-up.
				timeLimit -= settings.gameTimeLimitCut;
				fetching = true;
				updater = new Worker() {
					private byte task = 1;
					{
						delay = 100L;
						start();
					}
					public void run() {
						try {
							switch (task) {
								case 0:
									while (isRunning(GameCanvas.this)) {
										sleep(delay);
										tick();
									}
									break;
								case 1:
									while (isFetching(GameCanvas.this)) {
										sleep(delay);
										advanceFromThread(GameCanvas.this);
									}
									break;
								case 2:
									setStartTime(GameCanvas.this, System.currentTimeMillis());
									load();
									finishLoad();
									break;
								case 3:
									setLastTime(GameCanvas.this, System.currentTimeMillis());
									sleep(delay);
									finishTransition();
									break;
							}
						} catch (InterruptedException ignored) {}
					}
				};
				if (timeLimit > 0L) {
					loader = new Worker() {
						private byte task = 2;
						{
							start();
						}
						public void run() {
							try {
								switch (task) {
									case 0:
										while (isRunning(GameCanvas.this)) {
											sleep(delay);
											tick();
										}
										break;
									case 1:
										while (isFetching(GameCanvas.this)) {
											sleep(delay);
											advanceFromThread(GameCanvas.this);
										}
										break;
									case 2:
										setStartTime(GameCanvas.this, System.currentTimeMillis());
										load();
										finishLoad();
										break;
									case 3:
										setLastTime(GameCanvas.this, System.currentTimeMillis());
										sleep(delay);
										finishTransition();
										break;
								}
							} catch (InterruptedException ignored) {}
						}
					};
				}
			} else {
				// A failed or timed-out round ends the game at once, storing a new best score as
				// advance() does when the limit runs out after a pass.
				timeLimit -= settings.gameTimeLimitCut;
				keepBest();
				phase = PHASE_OVER;
			}
			repaint();
		}
	}

	/**
	 * Picks the next problem through the selector and draws its static picture into the off-screen
	 * buffer, so paint only copies the image and adds lights and route each frame. paint does not
	 * draw the buffer in PHASE_RESULT, so the next scene can be drawn into it while a result is on
	 * screen.
	 */
	private void renderScene() throws GameException {
		scene = sceneFactory.getProblem(randomSelector.nextIndex());
		Graphics graphics = buffer.getGraphics();
		scene.drawScene(graphics);
	}

	/**
	 * Ignored in menu mode. Codes -6 and -7 reopen the menu in any phase of the other modes; the
	 * game keys act only while a round is running.
	 */
	public void keyPressed(int keyCode) {
		if (mode != MODE_MENU) {
			if (keyCode != -6 && keyCode != -7) {
				if (phase == PHASE_RUNNING) {
					// '#' submits, '*' removes the last step, '0' toggles pause in tutorial mode
					// only, and '1' to '8' add vehicles 0 to 7.
					switch (keyCode) {
						case KEY_POUND:
							if (!paused) {
								// The answer passes if the scene contains the entered route;
								// endRound's phase check ignores a press that arrives after the
								// round has already ended.
								endRound(scene.containsRoute(player) ? OUTCOME_PASS : OUTCOME_FAIL);
							}
							break;
						case KEY_STAR:
							if (!paused && player.removeLast()) {
								repaint();
							}
							break;
						case KEY_NUM0:
							if (mode == MODE_TUTORIAL) {
								paused = !paused;
								repaint();
							}
							break;
						case KEY_NUM1:
							// A vehicle is added only if it takes part in this scene and
							// player.add accepts it; a refused add skips the repaint.
							if (!paused && scene.vehicles[0].active && player.add(0)) {
								repaint();
							}
							break;
						case KEY_NUM2:
							if (!paused && scene.vehicles[1].active && player.add(1)) {
								repaint();
							}
							break;
						case KEY_NUM3:
							if (!paused && scene.vehicles[2].active && player.add(2)) {
								repaint();
							}
							break;
						case KEY_NUM4:
							if (!paused && scene.vehicles[3].active && player.add(3)) {
								repaint();
							}
							break;
						case KEY_NUM5:
							if (!paused && scene.vehicles[4].active && player.add(4)) {
								repaint();
							}
							break;
						case KEY_NUM6:
							if (!paused && scene.vehicles[5].active && player.add(5)) {
								repaint();
							}
							break;
						case KEY_NUM7:
							if (!paused && scene.vehicles[6].active && player.add(6)) {
								repaint();
							}
							break;
						case KEY_NUM8:
							if (!paused && scene.vehicles[7].active && player.add(7)) {
								repaint();
							}
							break;
					}
				}
			} else {
				menu.showMenu(true);
			}
		}
	}

	/**
	 * Clears to the background colour, then draws by phase: loading text, the menu splash or logo,
	 * the running scene with its HUD, the result of a round, or the final summary. A GameException
	 * from drawing goes to fail.
	 */
	public void paint(Graphics graphics) {
		try {
			graphics.setColor(settings.backgroundColor);
			graphics.fillRect(0, 0, width, height);
			if (phase == PHASE_IDLE || phase == PHASE_LOADING) {
				graphics.setColor(settings.whiteColor);
				graphics.setFont(settings.smallFont);
				// The two loading lines sit just above and just below the screen centre.
				graphics.drawString(settings.texts.loadingTexts[0], width / 2, height / 2, Graphics.BOTTOM | Graphics.HCENTER);
				graphics.drawString(settings.texts.loadingTexts[1], width / 2, height / 2, Graphics.TOP | Graphics.HCENTER);
			} else if (mode == MODE_MENU) {
				if (phase == PHASE_INTRO) {
					graphics.setColor(settings.blackColor);
					graphics.fillRect(0, 0, width, height);
					graphics.drawImage(splashImage, width / 2, height / 2, Graphics.HCENTER | Graphics.VCENTER);
				} else if (phase == PHASE_TITLE) {
					graphics.setColor(settings.whiteColor);
					graphics.drawImage(logoImage, width / 2, height / 2, Graphics.HCENTER | Graphics.VCENTER);
				}
			} else if (phase == PHASE_RUNNING) {
				// Scene drawing works in buffer coordinates by translating to the centred offset,
				// then undoes the translation and resets the clip to the whole screen before the
				// HUD is drawn.
				graphics.translate(offsetX, offsetY);
				graphics.drawImage(buffer, 0, 0, Graphics.LEFT | Graphics.TOP);
				if (blinkOn) {
					scene.drawLights(graphics);
				}
				// While paused the scene's first route is drawn, with argument 1, in place of the
				// player's entry.
				scene.drawRoute(graphics, paused ? scene.routes[0] : player, paused ? 1 : 0);
				graphics.translate(-offsetX, -offsetY);
				graphics.setClip(0, 0, width, height);
				if (mode == MODE_TEST || mode == MODE_GAME) {
					drawHud(graphics);
				}
			} else if (phase == PHASE_RESULT) {
				if (mode == MODE_GAME) {
					drawGameScore(graphics);
				} else {
					graphics.setFont(settings.smallFont);
					graphics.setColor(settings.whiteColor);
					switch (outcome) {
						case OUTCOME_PASS:
							graphics.drawString(settings.texts.correctAnswerText, width / 2, (height - settings.smallFont.getHeight()) / 2, Graphics.TOP | Graphics.HCENTER);
							break;
						case OUTCOME_FAIL:
							// A wrong answer shows the crash animation, redrawn as advance steps
							// animFrame.
							drawCars(graphics);
							break;
						case OUTCOME_QUIT:
							graphics.drawString(settings.texts.timeExpiredText, width / 2, (height - settings.smallFont.getHeight()) / 2, Graphics.TOP | Graphics.HCENTER);
							break;
					}
				}
			} else if (phase == PHASE_OVER) {
				if (mode == MODE_GAME) {
					drawGameResult(graphics);
				} else {
					drawTestResult(graphics);
				}
			}
		} catch (GameException exception) {
			fail(exception);
		}
	}

	private void drawCars(Graphics graphics) {
		int carWidth = carImages[0].getWidth();
		int carHeight = carImages[0].getHeight();
		// Each frame moves each car stepX toward the middle over lastCrashFrame - crashFrames
		// steps, so settings.lastCrashFrame must exceed settings.crashFrames. With a 176 px width,
		// margins of 2, 30 px cars and lastCrashFrame - crashFrames = 7, that is
		// (86 - 30)/7 = 8 px per frame and a row 172 px wide.
		int stepX = ((width - settings.leftMargin - settings.rightMargin) / 2 - carWidth) / (settings.lastCrashFrame - settings.crashFrames);
		int stepSpan = stepX * (settings.lastCrashFrame - settings.crashFrames);
		int crashHeight = carImages[3].getHeight();
		int totalWidth = (stepSpan + carWidth) * 2;
		// Splits the height left after the title line and crash image into three shares: the title
		// sits one share down and the cars a title height plus two shares down.
		int titleY = (height - crashHeight - settings.smallFont.getHeight()) / 3;
		int carsY = settings.smallFont.getHeight() + titleY * 2;
		int startX = (width - totalWidth) / 2;
		int carOffsetY = (crashHeight - carHeight) / 2;
		// Continuing the example with lastCrashFrame 10 and crashFrames 3: frames 1 to 7 slide the
		// cars with shift 0 to 6, frame 8 has shift 7 and shows the first crash image, frames 9
		// and 10 the second.
		int finalFrame = settings.lastCrashFrame - settings.crashFrames + 1;
		int shift = Math.min(animFrame - 1, settings.lastCrashFrame - settings.crashFrames);
		graphics.setFont(settings.smallFont);
		graphics.setColor(settings.whiteColor);
		graphics.drawString(settings.texts.wrongAnswerText, width / 2, titleY, Graphics.TOP | Graphics.HCENTER);
		graphics.translate(startX, carsY);
		graphics.drawImage(carImages[0], shift * stepX, carOffsetY, Graphics.LEFT | Graphics.TOP);
		// The right car is right-anchored, so at full shift the cars meet in the middle: in the
		// example the left car ends at 56 + 30 = 86 and the right one starts at 172 - 56 - 30 =
		// 86.
		graphics.drawImage(carImages[1], totalWidth - shift * stepX, carOffsetY, Graphics.RIGHT | Graphics.TOP);
		if (animFrame == finalFrame) {
			graphics.drawImage(carImages[2], (totalWidth - carImages[2].getWidth()) / 2, (crashHeight - carImages[2].getHeight()) / 2, Graphics.LEFT | Graphics.TOP);
		} else if (animFrame > finalFrame) {
			graphics.drawImage(carImages[3], (totalWidth - carImages[3].getWidth()) / 2, (crashHeight - carImages[3].getHeight()) / 2, Graphics.LEFT | Graphics.TOP);
		}
		graphics.translate(-startX, -carsY);
	}

	/**
	 * Shows the pass rate as a truncated percentage and as passes out of stageCount; 2 passes of 3
	 * stages gives 66. Lines are spaced in half-heights of the bold font around the screen centre.
	 */
	private void drawTestResult(Graphics graphics) {
		int lineGap = settings.boldFont.getHeight() / 2;
		graphics.setColor(settings.whiteColor);
		graphics.setFont(settings.smallFont);
		graphics.drawString(settings.texts.testSuccessText, width / 2, height / 2 - lineGap * 4, Graphics.TOP | Graphics.HCENTER);
		graphics.setColor(settings.blackColor);
		graphics.setFont(settings.boldFont);
		graphics.drawString(settings.formatOne(settings.texts.scoreFormats[0], outcomeCounts[0] * 100 / stageCount), width / 2, height / 2 - lineGap, Graphics.TOP | Graphics.HCENTER);
		graphics.setColor(settings.whiteColor);
		graphics.setFont(settings.smallFont);
		graphics.drawString(settings.formatTwo(settings.texts.scoreFormats[1], outcomeCounts[0], stageCount), width / 2, height / 2 + lineGap * 2, Graphics.TOP | Graphics.HCENTER);
	}

	/**
	 * Final game screen: the score in bold, then either the record message when keepBest set
	 * newBest or the stored best score.
	 */
	private void drawGameResult(Graphics graphics) {
		int lineGap = settings.boldFont.getHeight() / 2;
		graphics.setColor(settings.whiteColor);
		graphics.setFont(settings.smallFont);
		graphics.drawString(settings.texts.gameOverText, width / 2, height / 2 - lineGap * 4, Graphics.TOP | Graphics.HCENTER);
		graphics.setColor(settings.blackColor);
		graphics.setFont(settings.boldFont);
		graphics.drawString(settings.formatOne(settings.texts.scoreFormat, score), width / 2, height / 2 - lineGap, Graphics.TOP | Graphics.HCENTER);
		if (newBest) {
			graphics.setColor(settings.blackColor);
			graphics.drawString(settings.texts.recordText, width / 2, height / 2 + lineGap * 2, Graphics.TOP | Graphics.HCENTER);
		} else {
			graphics.setColor(settings.whiteColor);
			graphics.setFont(settings.smallFont);
			graphics.drawString(settings.formatOne(settings.texts.recordFormat, bestScore), width / 2, height / 2 + lineGap * 2, Graphics.TOP | Graphics.HCENTER);
		}
	}

	/**
	 * Shown in a passed game round's result phase; each advance tick repaints it as pending is
	 * counted into score.
	 */
	private void drawGameScore(Graphics graphics) {
		int lineGap = settings.boldFont.getHeight() / 2;
		graphics.setColor(settings.whiteColor);
		graphics.setFont(settings.smallFont);
		graphics.drawString(settings.texts.runningScoreTitle, width / 2, height / 2 - lineGap * 4, Graphics.TOP | Graphics.HCENTER);
		graphics.setColor(settings.blackColor);
		graphics.setFont(settings.boldFont);
		graphics.drawString(Integer.toString(score), width / 2, height / 2 - lineGap, Graphics.TOP | Graphics.HCENTER);
	}

	/**
	 * Draws the remaining-time bar in the rightmost column, anchored to the bottom margin so its
	 * top edge drops as time runs out.
	 */
	private void drawGauge(Graphics graphics, int gaugeHeight) {
		int gaugeX = width - settings.rightMargin - settings.columnWidth;
		int gaugeY = height - settings.bottomMargin - gaugeHeight;
		graphics.setColor(settings.whiteColor);
		graphics.fillRect(gaugeX, gaugeY, settings.columnWidth, gaugeHeight);
	}

	/**
	 * Splits availableHeight plus one gap among stageCount lanes, dividing what is left by the
	 * lanes still to draw so the rounding remainder goes to the last lanes and the column ends
	 * exactly at the bottom margin. With 98 px, a gap of 2 and 3 stages, 100 splits as 33, 33, 34,
	 * each drawn 2 px shorter.
	 */
	private void drawLanes(Graphics graphics, int availableHeight) {
		int laneX = width - settings.rightMargin - settings.columnWidth * 2 - settings.columnGap;
		int laneY = settings.topMargin;
		int remaining = availableHeight + settings.columnGap;
		for (int lane = stageCount; lane > 0; lane--) {
			int laneHeight = remaining / lane;
			// Lanes count down from stageCount at the top to 1 at the bottom, so lighting lane <=
			// stagesDone + 1 fills the column from the bottom and includes the stage in play.
			boolean lit = lane <= stagesDone + 1;
			graphics.setColor(settings.stateColors[lit ? 0 : 1]);
			graphics.fillRect(laneX, laneY, settings.columnWidth, laneHeight - settings.columnGap);
			if (!lit) {
				graphics.setColor(settings.stateColors[2]);
				graphics.drawRect(laneX, laneY, settings.columnWidth - 1, laneHeight - settings.columnGap - 1);
			}
			remaining -= laneHeight;
			laneY += laneHeight;
		}
	}

	private void drawHud(Graphics graphics) {
		// The gauge uses a fixed-point rate of pixels times 10000 per ms: with 200 px, a 20000 ms
		// limit and 5000 ms elapsed, 2000000 - 5000 * 100 = 1500000, giving 150 px.
		int availableHeight = height - settings.topMargin - settings.bottomMargin;
		// Remaining-time gauge shrinks as the elapsed time approaches the limit
		int gaugeHeight = (int) Math.max(0L, (availableHeight * 10000 - elapsed * (availableHeight * 10000 / timeLimit)) / 10000L);
		// Only tests draw the stage column; both timed modes draw the gauge.
		if (mode == MODE_TEST) {
			drawLanes(graphics, availableHeight);
		}
		drawGauge(graphics, gaugeHeight);
	}

	/**
	 * Reads the best score from record 1 of the "score" store without creating the store; a
	 * missing store, a store not holding exactly one record, or any read error leaves bestScore at
	 * 0.
	 */
	private void loadBest() {
		bestScore = 0;
		try {
			RecordStore store = RecordStore.openRecordStore("score", false);
			if (store.getNumRecords() == 1) {
				byte[] record = store.getRecord(1);
				ByteArrayInputStream byteIn = new ByteArrayInputStream(record);
				DataInputStream dataIn = new DataInputStream(byteIn);
				bestScore = dataIn.readInt();
				dataIn.close();
			}
			store.closeRecordStore();
		} catch (Exception ignored) {}
	}

	// Ulozi skore jako rekord, pokud je vyssi nez dosavadni
	private void keepBest() {
		// A tie does not count; newBest is what makes drawGameResult show the record message.
		if (score > bestScore) {
			bestScore = score;
			saveBest();
			newBest = true;
		}
	}

	/**
	 * Writes bestScore as a four-byte int, creating the store if needed and either adding the
	 * first record or overwriting record 1, the one loadBest reads. Errors are swallowed, leaving
	 * only the in-memory best.
	 */
	private void saveBest() {
		try {
			RecordStore store = RecordStore.openRecordStore("score", true);
			ByteArrayOutputStream byteOut = new ByteArrayOutputStream(4);
			DataOutputStream dataOut = new DataOutputStream(byteOut);
			dataOut.writeInt(bestScore);
			byte[] bytes = byteOut.toByteArray();
			dataOut.close();
			if (store.getNumRecords() == 0) {
				store.addRecord(bytes, 0, bytes.length);
			} else {
				store.setRecord(1, bytes, 0, bytes.length);
			}
			store.closeRecordStore();
		} catch (Exception ignored) {}
	}

	/**
	 * Returns to menu state and stops the blink and advance loops by clearing their flags and
	 * thread fields; loader is left alone, so a load already running still ends in finishLoad
	 * under whatever mode is then set.
	 */
	private synchronized void reset() {
		mode = MODE_MENU;
		phase = PHASE_IDLE;
		running = false;
		fetching = false;
		animator = null;
		updater = null;
		transition = null;
	}

	/**
	 * Used for load and paint failures: stops the round's workers and hands the exception to the
	 * midlet's error display.
	 */
	private void fail(Exception exception) {
		reset();
		midlet.showError(exception);
	}

	/**
	 * Static accessors through which the Worker loops read their loop conditions and reach the
	 * canvas callbacks.
	 */
	static boolean isRunning(GameCanvas canvas) {
		return canvas.running;
	}

	static boolean isFetching(GameCanvas canvas) {
		return canvas.fetching;
	}

	static void advanceFromThread(GameCanvas canvas) {
		canvas.advance();
	}

	/**
	 * Record when a loader or transition worker starts; finishLoad compares startTime against the
	 * clock to pace the next round.
	 */
	static long setStartTime(GameCanvas canvas, long time) {
		canvas.startTime = time;
		return time;
	}

	static long setLastTime(GameCanvas canvas, long time) {
		canvas.lastTime = time;
		return time;
	}

	// Background thread; each instance runs one task: blink timer (0), result animation (1),
	// scene loading (2) or a delayed transition (3)
	private class Worker extends Thread {
		/**
		 * Milliseconds each sleep of this worker lasts; set in the initializer before start() so
		 * the new thread sees it, and left at 0 for loaders, which never sleep.
		 */
		public long delay;
	}
}
