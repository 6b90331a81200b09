#!/bin/bash
# Start the app the way Android does (manifest launcher activity and Application) under Robolectric, against the
# stand-in data server (stubs/stubserver/DataServer.java) serving a data folder on 127.0.0.1:8765, and show what
# the screen shows. With a YC url, follow it from the home screen as a menu tap does and show that screen too;
# a web link (http://links.example:8765/...) is handed to the app as a link from another app.
#
#   scripts/start.sh [data-folder] [yc-url]
#   e.g. scripts/start.sh stubs/stubserver/data 'yc://feature/MEDIA'
#
# Extra Maven arguments may be passed in MVN_ARGS (e.g. MVN_ARGS=-Dbuild.dir=/tmp/mybuild).
# The printed screens (and pictures, when Robolectric can draw them) are left in <build dir>/start.
set -o pipefail
cd "$(dirname "$0")/.."
DATA=${1:-stubs/stubserver/data}
YCURL=${2:-}
if [ ! -d "$DATA" ]; then
  echo "No data folder: $DATA" >&2
  exit 2
fi
DATA=$(cd "$DATA" && pwd)
BUILD_DIR=target
for a in $MVN_ARGS; do
  case "$a" in -Dbuild.dir=*) BUILD_DIR=${a#-Dbuild.dir=} ;; esac
done
OUT="$BUILD_DIR/start"
rm -rf "$OUT"
LOG=$(mktemp)
mvn -B -q test -Dtest=StartApp -DfailIfNoTests=false -Dsurefire.failIfNoSpecifiedTests=false \
  "-Ddata=$DATA" "-Dycurl=$YCURL" "-DstartOut=$(realpath -m "$OUT")" $MVN_ARGS >"$LOG" 2>&1
rc=$?
if ls "$OUT"/screen-*.txt >/dev/null 2>&1; then
  grep -E '^(Stand-in data server|Launcher intent|Following|  -> )' "$LOG"
  for f in "$OUT"/screen-*.txt; do
    cat "$f"
    echo
  done
  ls "$OUT"/*.png 2>/dev/null | sed 's/^/Picture: /'
  [ -f "$OUT/unanswered-requests.txt" ] && cat "$OUT/unanswered-requests.txt"
fi
if [ $rc -ne 0 ]; then
  echo "The start failed (mvn exit $rc); the end of the log:" >&2
  grep -vE '^\s*at (org\.junit|org\.apache|java\.base|jdk\.internal|sun\.)' "$LOG" | tail -60 >&2
fi
rm -f "$LOG"
exit $rc
