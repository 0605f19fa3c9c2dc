#!/usr/bin/env bash
# Runs a command while the stub server (stubs/server/StubServer.java) answers on 127.0.0.1:80.
# Usage, from the repo root: stubs/server/with-server.sh <command...>; exits with the command's status.
dir=$(dirname "$0")
out=target/stub-server
if [ ! -f $out/StubServer.class ] || [ "$dir/StubServer.java" -nt $out/StubServer.class ]; then
	mkdir -p $out && javac -encoding UTF-8 --release 17 -d $out "$dir/StubServer.java" || exit 1
fi
java -cp $out StubServer "$dir" > $out/server.log 2>&1 &
pid=$!
for i in $(seq 100); do
	(exec 3<>/dev/tcp/127.0.0.1/80) 2>/dev/null && break
	if [ $i = 100 ]; then
		echo "stub server did not start, see $out/server.log" >&2
		kill $pid 2>/dev/null
		exit 1
	fi
	sleep 0.1
done
"$@"
rc=$?
kill $pid 2>/dev/null
wait $pid 2>/dev/null
exit $rc
