/* Stand-in for the camera vendor's native helper libraries (chinalink, system): OnlineService only loads them. */
